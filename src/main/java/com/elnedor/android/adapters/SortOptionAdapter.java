/*
 * Lists sort options in the property list's sort dialog, showing each option's name. Tapping one
 * points the activity back at the list-properties endpoint and sets the activity's sort id to the
 * option's id. It then dismisses the sort dialog and reloads the properties. Both holder fields
 * come from bind, which is also the only place the click listener is attached, so a row can only
 * be clicked after it has been bound.
 */
package com.elnedor.android.adapters;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;
import com.elnedor.android.data.WebService;
import com.elnedor.android.model.Category;
import com.elnedor.android.ui.activities.PropertyListActivity;

public final class SortOptionAdapter extends RecyclerView.Adapter<com.elnedor.android.adapters.SortOptionAdapter.SortOptionViewHolder> {
    private final java.util.ArrayList<com.elnedor.android.model.Category> sortOptions;
    /**
     * Passed to every holder in onBindViewHolder so taps act on this activity.
     */
    private final PropertyListActivity activity;

    public static final class SortOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PropertyListActivity activity;
        private Category sortOption;
        private View itemView;

        public SortOptionViewHolder(View view) {
            super(view);
            this.itemView = view;
        }

        /**
         * Runs again on each reuse, replacing the option and activity the click will use.
         */
        public final void bind(Category category, PropertyListActivity propertyListActivity) {
            this.activity = propertyListActivity;
            this.sortOption = category;

            this.itemView.setOnClickListener(this);
            /*Description*/
            TextView textView = (TextView) this.itemView.findViewById(R.id.textView);
            textView.setText(category.getName());
        }

        @Override
        public void onClick(View view) {
            PropertyListActivity propertyListActivity = this.activity;
            // The URL and sort id are both set before loadProperties, so the reload uses them
            // together.
            propertyListActivity.setUrl(WebService.INSTANCE.getListPropertiesEndpoint());
            PropertyListActivity propertyListActivity2 = this.activity;
            com.elnedor.android.model.Category category = this.sortOption;
            propertyListActivity2.setSortId(category.getId());
            PropertyListActivity propertyListActivity3 = this.activity;
            // The sort dialog is closed before loading starts, so the list can refresh in view.
            Dialog dialog = propertyListActivity3.getSortDialog();
            dialog.dismiss();

            PropertyListActivity propertyListActivity4 = this.activity;

            // Comes last, after the endpoint and sort id are in place, and passes the activity's
            // shared first-load flag.
            propertyListActivity4.loadProperties(true, 1, PropertyListActivity.getFirstLoad());
        }
    }

    public SortOptionAdapter(java.util.ArrayList<com.elnedor.android.model.Category> arrayList, PropertyListActivity propertyListActivity) {
        this.sortOptions = arrayList;
        this.activity = propertyListActivity;
    }

    @Override
    public void onBindViewHolder(SortOptionViewHolder sortOptionViewHolder, int position) {
        Category category = this.sortOptions.get(position);
        sortOptionViewHolder.bind(category, this.activity);
    }

    @Override
    public SortOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated without attaching, since the RecyclerView adds it itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sortoption_recyclerview_layout, viewGroup, false);
        return new SortOptionViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.sortOptions.size();
    }

}
