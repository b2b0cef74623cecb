/*
 * Fills the map screen's drawer with UiState rows, and each row's code picks the view type: 0 is a
 * tappable item and 1 is a title-only separator. Items show the message as their title and the
 * count as their icon resource id. A tap closes the drawer, then opens login for position 0, or
 * otherwise picks a screen or the share action by comparing the icon id. When the tapped item is
 * visible, it also takes the single check mark and reloads properties with its value. All holders
 * share the check mark views in a static list, which each new adapter clears.
 */
package com.elnedor.android.adapters;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.AppState;
import com.elnedor.android.ui.activities.AboutUsActivity;
import com.elnedor.android.ui.activities.FavoritesAndSavedSearchesViewActivity;
import com.elnedor.android.ui.activities.LoginActivity;
import com.elnedor.android.ui.activities.PropertiesMapsActivity;
import com.elnedor.android.ui.activities.PropertyListActivity;
import com.elnedor.android.ui.activities.SettingsActivity;

import java.util.ArrayList;

public final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each entry's getCode gives its view type, so the entry order sets where separators appear.
     */
    private final java.util.ArrayList<com.elnedor.android.model.UiState> menuItems;
    private final PropertiesMapsActivity activity;
    private final int separatorViewType = 1;
    /**
     * Set to 0 in the constructor; view type 0 means a tappable menu item.
     */
    private final int itemViewType;

    public static final class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Static, so every MenuItemViewHolder shares it; a new MenuAdapter starts it afresh and each
         * check mark is listed once. onClick hides all listed check marks, which keeps at most one
         * visible after a click.
         */
        private static java.util.ArrayList<View> checkedViews;

        private com.elnedor.android.model.UiState menuItem;
        private PropertiesMapsActivity activity;
        private View itemView;

        static {
            ArrayList arrayList = new java.util.ArrayList();
            checkedViews = arrayList;
        }

        public MenuItemViewHolder(View view) {
            super(view);
            this.itemView = view;
            // The listener is attached once here and not in bind, because onClick reads menuItem
            // and activity from the latest bind.
            view.setOnClickListener(this);
        }

        public final void bind(com.elnedor.android.model.UiState uiState, boolean nextIsSeparator, PropertiesMapsActivity propertiesMapsActivity) {
            this.menuItem = uiState;
            this.activity = propertiesMapsActivity;

            TextView textView = (TextView) this.itemView.findViewById(R.id.menuItemTitle);
            textView.setText(uiState.getMessage());
            ((ImageView) this.itemView.findViewById(R.id.menuItemIcon)).setImageResource(uiState.getCount());

            View view = this.itemView.findViewById(R.id.lineView);
            // The divider is hidden when a separator row follows, so the item's line doesn't stack
            // on top of the separator.
            view.setVisibility(nextIsSeparator ? View.GONE : View.VISIBLE);

            // Bind runs again each time a holder is reused, so the contains check stops the same
            // check mark view from being listed twice.
            if (!checkedViews.contains(this.itemView.findViewById(R.id.menuSheckItem))) {
                checkedViews.add(this.itemView.findViewById(R.id.menuSheckItem));
            }

            // The item at adapter position 2 gets its check mark shown during bind.
            if (getAdapterPosition() == 2) {
                View checkMark = this.itemView.findViewById(R.id.menuSheckItem);
                checkMark.setVisibility(View.VISIBLE);
            }
        }

        @Override
        @SuppressLint("RestrictedApi")
        public void onClick(View view) {
            // The drawer closes first for every tap, before any screen opens.
            activity.closeDrawer();
            // Position 0 opens login (the else branch); the other positions are matched by icon
            // id, and an id matching none of them opens nothing.
            if (getAdapterPosition() != 0) {
                if (menuItem.getCount() == R.drawable.ic_drawer_favorite) {
                    Intent intent = new Intent(activity, FavoritesAndSavedSearchesViewActivity.class);
                    activity.startActivity(intent, ActivityOptions.makeCustomAnimation(activity, R.anim.trans_left_in, R.anim.trans_left_out).toBundle());

                }else {
                    if (menuItem.getCount() == R.drawable.ic_drawer_saved_searchs) {
                        Intent intent = new Intent(activity, FavoritesAndSavedSearchesViewActivity.class);
                        // The "savedsearches" flag makes this a second entry into the same
                        // activity as favorites.
                        intent.putExtra("savedsearches", true);
                        // Started for a result with the property detail request code, so the map
                        // activity receives the result under that code.
                        activity.startActivityForResult(intent, activity.getPropertyDetailRequestCode(), ActivityOptions.makeCustomAnimation(activity, R.anim.trans_left_in, R.anim.trans_left_out).toBundle());

                    } else {
                        if (menuItem.getCount() == R.drawable.ic_drawer_share_this_app) {
                            String text = activity.getResources().getString(R.string.SETTINH_APP_TEXT);
                            String title = activity.getResources().getString(R.string.share_via);
                            // The text is shared through AppHelper under a "share via" chooser
                            // title.
                            AppHelper.helper.shareText(text, title, activity);
                        } else {

                            if (menuItem.getCount() == R.drawable.ic_drawer_about_us) {
                                Intent intent = new Intent(activity, AboutUsActivity.class);
                                intent.putExtra("savedsearches", true);
                                activity.startActivityForResult(intent, activity.getPropertyDetailRequestCode(), ActivityOptions.makeCustomAnimation(activity, R.anim.trans_left_in, R.anim.trans_left_out).toBundle());
                            } else {
                                if (menuItem.getCount() == R.drawable.ic_drawer_setting) {
                                    Intent intent = new Intent(activity, SettingsActivity.class);
                                    activity.startActivity(intent, ActivityOptions.makeCustomAnimation(activity, R.anim.trans_left_in, R.anim.trans_left_out).toBundle());
                                }
                            }
                        }
                    }
                }
            } else {
                Intent intent = new Intent(activity, LoginActivity.class);
                // The login result returns to the map activity under its login request code.
                activity.startActivityForResult(intent, activity.getLoginRequestCode(), ActivityOptions.makeCustomAnimation(activity, R.anim.trans_left_in, R.anim.trans_left_out).toBundle());
            }
            // Runs after any navigation above, for position 0 as well. Every check mark is hidden
            // first and then this item's is shown, so one mark stays visible. The reload passes
            // the item's value as a string, for example 5 becomes "5", along with the base URL and
            // the shared first-load flag.
            if (menuItem.isVisible()) {
                for (View checkMark : checkedViews) {
                    checkMark.setVisibility(View.GONE);
                }
                View checkMark = this.itemView.findViewById(R.id.menuSheckItem);
                checkMark.setVisibility(View.VISIBLE);

                activity.loadProperties(String.valueOf(menuItem.getValue()), AppState.Companion.getBaseUrl(), PropertyListActivity.getFirstLoad());
            }
        }
    }

    /**
     * Holder for separator rows, which show only a title and take no clicks.
     */
    public static final class SeparatorViewHolder extends RecyclerView.ViewHolder {
        public SeparatorViewHolder(View view) {
            super(view);
        }
        public final void bind(com.elnedor.android.model.UiState uiState) {
            View view = this.itemView;
            TextView textView = (TextView) view.findViewById(R.id.menuItemTitle);
            textView.setText(uiState.getMessage());
        }
    }

    public MenuAdapter(java.util.ArrayList<com.elnedor.android.model.UiState> arrayList, PropertiesMapsActivity propertiesMapsActivity) {
        this.menuItems = arrayList;
        this.activity = propertiesMapsActivity;
        // Assigned 0 here; getItemViewType results are compared against this value.
        this.itemViewType = 0;
        // The check marks of an earlier menu (a recreated map screen) are let go.
        MenuItemViewHolder.checkedViews.clear();
    }

    @Override
    public int getItemCount() {
        return this.menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The code is unboxed on return, so a null code throws here.
        Integer code = this.menuItems.get(position).getCode();
        return code;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        com.elnedor.android.model.UiState uiState = this.menuItems.get(position);

        // A code other than 0 or 1 still gets an item layout from onCreateViewHolder, but neither
        // branch below binds it.
        int viewType = getItemViewType(position);
        if (viewType == this.itemViewType) {
            MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) viewHolder;
            // Looks at the next entry. For rows [item (0), separator (1)], position 0 is bound
            // with true and hides its line; the last row has no next entry and is bound with
            // false.
            if (this.menuItems.size() > position + 1) {
                Integer code = this.menuItems.get(position + 1).getCode();

                // A next entry with a null code counts as "no separator follows".
                if (code != null && code.intValue() == 1) {
                    menuItemViewHolder.bind(uiState, true, this.activity);
                    return;
                }
            }
            menuItemViewHolder.bind(uiState, false, this.activity);
        } else if (viewType == this.separatorViewType) {
            ((SeparatorViewHolder) viewHolder).bind(uiState);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == this.itemViewType) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_recyclerview_layout, viewGroup, false);
            return new MenuItemViewHolder(inflate);
        } else if (viewType == this.separatorViewType) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_separate_recyclerview_layout, viewGroup, false);
            return new SeparatorViewHolder(inflate);
        } else {

            // Any unknown view type falls back to the item layout, so creating the holder never
            // fails.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_recyclerview_layout, viewGroup, false);
            return new MenuItemViewHolder(inflate);
        }
    }
}
