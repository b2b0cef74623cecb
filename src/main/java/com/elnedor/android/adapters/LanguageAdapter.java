/*
 * Shows language pairs on the settings screen, highlights the selected row and applies a language
 * when a row is tapped. The adapter holds the list, the activity and the selected index, and the
 * inner view holder reads all three directly. Each bind looks up its row by adapter position, sets
 * the label and colors it by comparing that position with selectedPosition. A tap updates
 * selectedPosition, stores and applies the language code, then rebinds every row so only one stays
 * highlighted.
 */
package com.elnedor.android.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.elnedor.android.App;
import com.elnedor.android.R;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.LocaleHelper;
import com.elnedor.android.data.Constants;
import com.elnedor.android.model.TextPair;
import com.elnedor.android.ui.activities.SettingsActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Custom Adapter for the language recyclerview
 */
public final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    /**
     * Each pair holds the label shown in the row (getFirst) and the code saved and applied on tap
     * (getSecond).
     */
    @NotNull
    private final ArrayList<TextPair> languages;
    @NotNull
    private final SettingsActivity settingsActivity;
    /**
     * Starts at 0 as the Java int default, so the first row is highlighted until a tap or
     * setSelectedPosition changes it.
     */
    private int selectedPosition;

    public LanguageAdapter(@NotNull SettingsActivity settingsActivity, @NotNull ArrayList<TextPair> langaugesArrayList) {
        this.settingsActivity = settingsActivity;
        languages = langaugesArrayList;
    }

    @NotNull
    public final ArrayList<TextPair> getLanguages() {
        return languages;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; the caller must refresh the list for the highlight to move.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NotNull
    public final SettingsActivity getSettingsActivity() {
        return settingsActivity;
    }

    /**
     * All drawing is left to the holder, which reads its row from getAdapterPosition rather than
     * from the position argument.
     */
    @Override
    public void onBindViewHolder(@NotNull LanguageAdapter.LanguageViewHolder holder, int position) {
        TextPair language = languages.get(position);
        holder.bindItem();
    }

    @NotNull
    @Override
    public LanguageAdapter.LanguageViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_language_recyclerview_layout, parent, false);
        return new LanguageAdapter.LanguageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public final class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LanguageViewHolder(@Nullable View itemView) {
            super(itemView);
        }

        /**
         * Binding view elements to the layout
         */
        public final void bindItem() {
            // Runs on every bind, so the listener is set again each time and one of the two color
            // branches always runs, which clears a highlight left on a recycled view.
            TextView languageTextView = (TextView) itemView.findViewById(R.id.languageTextView);
            languageTextView.setText(languages.get(getAdapterPosition()).getFirst());
            MaterialRippleLayout rippleLayout = (MaterialRippleLayout) itemView.findViewById(R.id.materialRippleLayout);
            rippleLayout.setOnClickListener((android.view.View.OnClickListener) this);
            String cirrentLanguage = " " + languages.get(getAdapterPosition()).getSecond() + " " + AppHelper.Companion.getLanguage().name();
            Log.d("cirrentLanguage", cirrentLanguage);
            // Example: after a tap on the third row selectedPosition is 2, so only the row at
            // adapter position 2 gets the dark color and rows 0, 1 and 3 get the light one.
            if (selectedPosition == getAdapterPosition()) {
                TextView selectedTextView = (TextView) itemView.findViewById(R.id.languageTextView);
                selectedTextView.setTextColor(ContextCompat.getColor(App.Companion.getApp().getContext(), R.color.settings_text_color_dark));
            } else {
                TextView otherTextView = (TextView) itemView.findViewById(R.id.languageTextView);
                otherTextView.setTextColor(ContextCompat.getColor(App.Companion.getApp().getContext(), R.color.settings_text_color_light));
            }
        }

        /**
         * When a language is selected it is saved and applied to the settings activity
         */
        @Override
        public void onClick(@Nullable View v) {
            // Order matters: record the selection, persist the code (getSecond) under the languageKey
            // that AppHelper.language reads, apply it to the settings activity, then redraw.
            selectedPosition = getAdapterPosition();
            App.Companion.getApp().putPreference(Constants.getLanguageKey(), languages.get(getAdapterPosition()).getSecond());
            LocaleHelper.INSTANCE.setLocale(settingsActivity, languages.get(getAdapterPosition()).getSecond());
            // A full refresh is needed because the row highlighted before the tap must also be
            // rebound to the light color.
            notifyDataSetChanged();
        }
    }
}
