package com.elnedor.android.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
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

/**
 * Drawer menu. Each UiState's code picks the row type: 0 for a menu item, 1 for a separator.
 */
public final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final java.util.ArrayList<com.elnedor.android.model.UiState> menuItems;
    private final PropertiesMapsActivity activity;
    private final int separatorViewType = 1;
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
            // Set once here rather than in bind, because onClick reads menuItem at click time.
            view.setOnClickListener(this);
        }

        /**
         * Pass true when the next row is a separator. The item's divider line is then hidden so it
         * does not double the separator.
         */
        public final void bind(com.elnedor.android.model.UiState uiState, boolean z, PropertiesMapsActivity propertiesMapsActivity) {
            this.menuItem = uiState;
            this.activity = propertiesMapsActivity;

            TextView textView = (TextView) this.itemView.findViewById(R.id.menuItemTitle);
            textView.setText(uiState.getMessage());
            ((ImageView) this.itemView.findViewById(R.id.menuItemIcon)).setImageResource(uiState.getCount());

            View view = this.itemView.findViewById(R.id.lineView);
            view.setVisibility(z ? View.GONE : View.VISIBLE);

            if (!checkedViews.contains(this.itemView.findViewById(R.id.menuSheckItem))) {
                checkedViews.add(this.itemView.findViewById(R.id.menuSheckItem));
            }

            // The item at adapter position 2 starts with its check mark shown.
            if (getAdapterPosition() == 2) {
                View findViewById = this.itemView.findViewById(R.id.menuSheckItem);
                findViewById.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Position 0 always opens login whatever its icon. Other rows dispatch on their icon id,
         * and an icon matching no branch starts nothing. Afterwards, any row whose item isVisible
         * takes the check mark and reloads properties.
         */
        @Override
        @SuppressLint("RestrictedApi")
        public void onClick(View view) {
            PropertiesMapsActivity activity2 = this.activity;
            activity2.closeDrawer();
            if (getAdapterPosition() != 0) {
                com.elnedor.android.model.UiState uiState = this.menuItem;
                if (uiState.getCount() == R.drawable.ic_drawer_favorite) {
                    Activity activity3 = this.activity;
                    Intent intent = new Intent(this.activity, (Class<?>) FavoritesAndSavedSearchesViewActivity.class);
                    PropertiesMapsActivity propertiesMapsActivity = this.activity;
                    activity3.startActivity(intent, ActivityOptions.makeCustomAnimation(propertiesMapsActivity, R.anim.trans_left_in, R.anim.trans_left_out).toBundle());

                }else {
                    com.elnedor.android.model.UiState uiState2 = this.menuItem;
                    if (uiState2.getCount() == R.drawable.ic_drawer_saved_searchs) {
                        FragmentActivity activity4 = activity;
                        Intent intent2 = new Intent(activity, (Class<?>) FavoritesAndSavedSearchesViewActivity.class);
                        Intent putExtra = intent2.putExtra("savedsearches", true);
                        PropertiesMapsActivity requestCodeSource = activity;
                        // The property detail request code is reused, so the result comes back to
                        // the map activity under that code.
                        int propertyDetailRequestCode = requestCodeSource.getPropertyDetailRequestCode();
                        activity4.startActivityForResult(putExtra, propertyDetailRequestCode, ActivityOptions.makeCustomAnimation(activity, R.anim.trans_left_in, R.anim.trans_left_out).toBundle());

                    } else {
                        com.elnedor.android.model.UiState uiState3 = this.menuItem;
                        if (uiState3.getCount() == R.drawable.ic_drawer_share_this_app) {
                            AppHelper.Companion companion = AppHelper.helper;
                            PropertiesMapsActivity propertiesMapsActivity2 = this.activity;

                            String string = propertiesMapsActivity2.getResources().getString(R.string.SETTINH_APP_TEXT);
                            PropertiesMapsActivity propertiesMapsActivity3 = this.activity;

                            String string2 = propertiesMapsActivity3.getResources().getString(R.string.share_via);
                            PropertiesMapsActivity propertiesMapsActivity4 = this.activity;
                            // Sharing takes the app text and the chooser title from string
                            // resources.
                            companion.shareText(string, string2, propertiesMapsActivity4);
                        } else {

                            com.elnedor.android.model.UiState uiState4 = this.menuItem;
                            if (uiState4.getCount() == R.drawable.ic_drawer_about_us) {
                                FragmentActivity activity5 = activity;
                                Intent intent3 = new Intent(activity, (Class<?>) AboutUsActivity.class);
                                Intent putExtra2 = intent3.putExtra("savedsearches", true);
                                PropertiesMapsActivity requestCodeSource2 = activity;
                                int propertyDetailRequestCode2 = requestCodeSource2.getPropertyDetailRequestCode();
                                activity5.startActivityForResult(putExtra2, propertyDetailRequestCode2, ActivityOptions.makeCustomAnimation(activity, R.anim.trans_left_in, R.anim.trans_left_out).toBundle());
                            } else {
                                com.elnedor.android.model.UiState uiState5 = this.menuItem;
                                if (uiState5.getCount() == R.drawable.ic_drawer_setting) {
                                    Activity activity6 = this.activity;
                                    Intent intent4 = new Intent(this.activity, (Class<?>) SettingsActivity.class);
                                    PropertiesMapsActivity propertiesMapsActivity5 = this.activity;
                                    activity6.startActivity(intent4, ActivityOptions.makeCustomAnimation(propertiesMapsActivity5, R.anim.trans_left_in, R.anim.trans_left_out).toBundle());
                                }
                            }
                        }
                    }
                }
            } else {
                Activity activity7 = this.activity;
                Intent intent5 = new Intent(this.activity, (Class<?>) LoginActivity.class);
                PropertiesMapsActivity propertiesMapsActivity6 = this.activity;
                int loginRequestCode = propertiesMapsActivity6.getLoginRequestCode();
                PropertiesMapsActivity propertiesMapsActivity7 = this.activity;
                // Login results return under the activity's login request code.
                activity7.startActivityForResult(intent5, loginRequestCode, ActivityOptions.makeCustomAnimation(propertiesMapsActivity7, R.anim.trans_left_in, R.anim.trans_left_out).toBundle());
            }
            // This runs after the navigation branch for every row, the login row included.
            com.elnedor.android.model.UiState uiState6 = this.menuItem;
            if (uiState6.isVisible()) {
                int size = checkedViews.size();
                // Every tracked check mark is hidden first, so this row's mark ends up as the only
                // visible one.
                for (int index = 0; index < size; index++) {
                    View view2 = checkedViews.get(index);
                    view2.setVisibility(View.GONE);
                }
                View findViewById = this.itemView.findViewById(R.id.menuSheckItem);
                findViewById.setVisibility(View.VISIBLE);
                PropertiesMapsActivity propertiesMapsActivity8 = this.activity;
                com.elnedor.android.model.UiState uiState7 = this.menuItem;

                // The item's value is passed as a string, together with the current base URL and
                // list mode.
                propertiesMapsActivity8.loadProperties(String.valueOf(uiState7.getValue()), AppState.Companion.getBaseUrl(), PropertyListActivity.getFirstLoad());
            }
        }
    }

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
        // getCode() returns an Integer. A null code throws NullPointerException on unboxing here.
        Integer code = this.menuItems.get(position).getCode();
        return code;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        com.elnedor.android.model.UiState uiState = this.menuItems.get(position);

        com.elnedor.android.model.UiState uiState2 = uiState;
        int itemViewType2 = getItemViewType(position);
        if (itemViewType2 == this.itemViewType) {
            MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) viewHolder;
            // Looks one row ahead. The last row has no successor and is bound with false.
            if (this.menuItems.size() > position + 1) {
                Integer code = this.menuItems.get(position + 1).getCode();

                if (code != null && code.intValue() == 1) {
                    menuItemViewHolder.bind(uiState2, true, this.activity);
                    return;
                }
            }
            // Codes other than 0 and 1 match neither branch, so such rows get a holder but are
            // never bound.
            menuItemViewHolder.bind(uiState2, false, this.activity);
        } else if (itemViewType2 == this.separatorViewType) {
            ((SeparatorViewHolder) viewHolder).bind(uiState2);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == this.itemViewType) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_recyclerview_layout, viewGroup, false);
            return new MenuItemViewHolder(inflate);
        } else if (viewType == this.separatorViewType) {
            View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_separate_recyclerview_layout, viewGroup, false);
            return new SeparatorViewHolder(inflate2);
        } else {

            // Unknown view types still get the item layout, so a holder is always returned.
            View inflate3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_recyclerview_layout, viewGroup, false);
            return new MenuItemViewHolder(inflate3);
        }
    }
}
