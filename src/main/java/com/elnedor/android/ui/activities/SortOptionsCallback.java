package com.elnedor.android.ui.activities;

import com.elnedor.android.data.AppState;
import com.elnedor.android.model.Category;

import d.c.a.h0.q;

import f.s.b_2;

import java.util.List;

import org.json.JSONObject;

/**
 * Stateless shared callback that replaces AppState filters with the "options" array. A failed
 * request or success=false changes nothing and shows no error.
 */
final class SortOptionsCallback<T> implements q<String> {
    public static final SortOptionsCallback INSTANCE = new SortOptionsCallback<>();

    @Override
    public final void c(Exception exception, String response) {
        if (exception == null && response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    Object fromJson = new d.b.c.e_2().i(jsonObject.getJSONObject("data").getJSONArray("options").toString(), Category[].class);
                    List sortOptions = b_2.k((Object[]) fromJson);
                    AppState.Companion companion = AppState.Companion;
                    // Clearing first keeps one copy per fetch.
                    companion.getFilters().clear();
                    companion.getFilters().addAll(sortOptions);
                }
            } catch (Throwable throwable) {
                // JSON and parse errors leave the callback as thrown.
                throw rethrow(throwable);
            }
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
