/*
 * Handles the sort-options reply by turning the data.options array into Category objects with Gson
 * and putting them in place of the shared AppState sort list. This happens only when the request
 * had no error, the body is not null and its success flag is true. Any other reply leaves the list
 * as it was, and a malformed body is thrown on as an unchecked exception.
 */
package com.elnedor.android.ui.activities;

import com.elnedor.android.data.AppState;
import com.elnedor.android.model.Category;

import com.koushikdutta.async.future.FutureCallback;

import kotlin.collections.ArraysKt;

import java.util.List;

import org.json.JSONObject;

final class SortOptionsCallback<T> implements FutureCallback<String> {
    public static final SortOptionsCallback INSTANCE = new SortOptionsCallback<>();

    @Override
    public final void onCompleted(Exception exception, String response) {
        if (exception == null && response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    Category[] options = new com.google.gson.Gson().fromJson(jsonObject.getJSONObject("data").getJSONArray("options").toString(), Category[].class);
                    List sortOptions = ArraysKt.toList(options);
                    AppState.Companion companion = AppState.Companion;
                    // The list is cleared before filling, so a later fetch on another onStart
                    // replaces the list instead of adding a second copy.
                    companion.getSortOptions().clear();
                    companion.getSortOptions().addAll(sortOptions);
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
