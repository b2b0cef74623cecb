/*
 * Shows a settings screen with a two-row language list and highlights the row matching AppHelper's
 * current language. The rows are built in code and handed to LanguageAdapter together with the
 * selected position. Leaving by the back key or the Up arrow does not return to the previous
 * screen. Instead it clears the shared filter, location, region, sort and result values in
 * AppState and starts SpalshActivity.
 */
package com.elnedor.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;
import com.elnedor.android.adapters.LanguageAdapter;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.AppState;
import com.elnedor.android.model.TextPair;

import java.util.ArrayList;
import java.util.HashMap;

public final class SettingsActivity extends BaseActivity {
    private LanguageAdapter languageAdapter;
    private HashMap viewCache;
    /**
     * Filled once in setupWindowAndFonts; the adapter receives this list, so its order defines the
     * row positions used for selection.
     */
    private final ArrayList<TextPair> languages = new ArrayList<>();

    private final void setupWindowAndFonts() {
        Toolbar toolbar = (Toolbar) this.findCachedView(R.id.toolbar);
        toolbar.setTitle("");
        this.setSupportActionBar((Toolbar) this.findCachedView(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        // Defaults to the second row, English; any language other than AR keeps this value.
        int selectedPosition = 1;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView titleTextView = (TextView) this.findCachedView(R.id.titleTextView);
        titleTextView.setText(this.getResources().getString(R.string.settings));
        TextPair arabic = new TextPair();
        arabic.setSecond("AR");
        arabic.setFirst("Arabic");
        languages.add(arabic);
        TextPair english = new TextPair();
        english.setSecond("EN");
        english.setFirst("English");
        languages.add(english);
        RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.languageRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) this.findCachedView(R.id.languageRecyclerView)).setHasFixedSize(true);
        languageAdapter = new LanguageAdapter(this, languages);
        recyclerView = (RecyclerView) this.findCachedView(R.id.languageRecyclerView);
        recyclerView.setAdapter(languageAdapter);
        // Arabic is the first entry, English the second
        if (AppHelper.instance.getLanguage().name().equals(AppHelper.Language.AR.name())) {
            selectedPosition = 0;
        }
        languageAdapter.setSelectedPosition(selectedPosition);
        RecyclerView.Adapter adapter = languageAdapter;
        if (adapter != null) {
            // Redraws the rows so the selected position takes effect.
            adapter.notifyDataSetChanged();
        }
    }

    private final void logoutAndRestart() {
        // Each shared filter, location, region, sort and result value is reset before the restart,
        // so the restarted flow does not carry the previous values.
        AppState.Companion state = AppState.Companion;
        state.setFilterState(null);
        state.setFilter(null);
        // The listing type id is set to the string "-1" rather than to null like the other fields.
        state.setListingTypeId("-1");
        state.setLocation(null);
        state.setRegion(null);
        state.setSortOptions(new ArrayList<>());
        state.setResults(new ArrayList<>());
        Intent intent = new Intent(this, SpalshActivity.class);
        // new task, clearing the existing back stack
        intent.addFlags(268468224);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back never calls the superclass, so it does not simply pop this screen; it always goes
        // through logoutAndRestart.
        this.logoutAndRestart();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_settings);
        this.setupWindowAndFonts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item yields a null id, which skips the restart and goes straight to the
        // superclass call.
        Integer itemId;
        if (item != null) {
            itemId = item.getItemId();
        } else {
            itemId = null;
        }
        if (itemId != null && itemId.intValue() == android.R.id.home) {
            this.logoutAndRestart();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same id-to-view cache: findViewById runs only on a miss, and a stored null is searched for
     * again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
