/*
 * Shows a scrolling list of properties fetched page by page from a web endpoint. It supports pull
 * to refresh and a temporary loading row while the next page is fetched. A bottom menu offers
 * sort, filter, save-location and map buttons, and a banner appears when an agent is selected.
 * onCreate sets the layout, then setupWindowAndFonts wires the toolbar, the menu and the list;
 * setupRecyclerView creates the adapter before it loads page 1, and loadProperties needs that
 * adapter whenever it refreshes. loadProperties builds its request from shared AppState values
 * plus this screen's sortId, appends parsed results to the list the adapter also holds, and stores
 * the reply's paging info, which the load-more callback reads to pick the next page.
 */
package com.elnedor.android.ui.activities;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.maps.model.LatLng;
import com.elnedor.android.App;
import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;
import com.elnedor.android.adapters.PropertyListAdapter;
import com.elnedor.android.adapters.SortOptionAdapter;
import com.elnedor.android.callback.OnDoneCallback;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.AppState;
import com.elnedor.android.data.Constants;
import com.elnedor.android.data.WebService;
import com.elnedor.android.model.Property2;
import com.elnedor.android.model.KeyValueStore;
import com.elnedor.android.model.Pagination;
import com.elnedor.android.model.Property;

import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class PropertyListActivity extends BaseActivity {
    /**
     * Passed to loadProperties as its initialLoad argument; while it is true, the user's id is
     * left out of the request. Because it is static, a change through setFirstLoad or the
     * Companion affects every instance and later launches in the same process.
     */
    public static boolean firstLoad = true;

    /**
     * Single holder of the static firstLoad accessors, which the listeners below read through.
     */
    public static final Companion Companion2 = new Companion();
    /**
     * Created in setupRecyclerView; refreshing loads and the scroll listener dereference it, so
     * neither may run before that method has.
     */
    private PropertyListAdapter adapter;
    /**
     * Paging info from the latest successful reply, null until one arrives; while it is null the
     * load-more path adds and removes the loading row but fetches nothing.
     */
    private Pagination listingInfo;
    /**
     * Last dialog built by showSortDialog, exposed through getSortDialog; each opening replaces
     * it.
     */
    private Dialog sortDialog;
    /**
     * Created on first use by findCachedViewById and keyed by view id.
     */
    private HashMap viewCache;
    /**
     * Passed when the save button sends a logged-out user to the login screen; onActivityResult
     * returns without reloading for this code.
     */
    private int loginRequestCode = 103;
    /**
     * The same list object is handed to the adapter, so each add or remove here must be followed
     * by a matching notify call. A Property with isLast true is the temporary loading row, not a
     * real listing.
     */
    private ArrayList<Property> properties = new ArrayList<>();
    /**
     * Endpoint posted to by loadProperties; setUrl replaces it for later loads.
     */
    private String url = WebService.INSTANCE.getListPropertiesEndpoint();
    /**
     * Sent as sort_id only when non-empty; setSortId changes it without starting a reload.
     */
    private String sortId = "";
    /**
     * An OK result returned under this code reloads page 1 in onActivityResult.
     */
    private int filterRequestCode = 106;
    /**
     * Also reloads page 1 when its result is OK, the same way as the filter code.
     */
    private int refreshRequestCode = 107;

    /**
     * Static entry point the sort button uses to open the dialog on a given instance.
     */
    public static final void openSortDialog(PropertyListActivity activity) {
        activity.showSortDialog();
    }

    private final class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Every scroll event calls refresh on the adapter; dx and dy are not checked.
            PropertyListAdapter propertyListAdapter = adapter;
            propertyListAdapter.refresh();
        }
    }

    /**
     * Acts only when AppState holds a selected agent; with none, nothing here runs and the banner
     * keeps its current visibility. Called from onStart, so each return to the screen reloads the
     * image and re-attaches both listeners.
     */
    private final void setupAgentWidget() {
        AppState.Companion companion = AppState.Companion;
        if (companion.getSearchOption() != null) {
            View agentWidget = findCachedViewById(R.id.agentWidget);
            agentWidget.setVisibility(View.VISIBLE);
            RequestManager requestManager = com.bumptech.glide.Glide.with(this);
            Property2.AgentInfo agent = companion.getSearchOption();
            // Glide shows the user icon until the agent image arrives, and crops the result to a
            // circle.
            RequestBuilder requestBuilder = requestManager.load(agent.getImage()).placeholder(R.drawable.ic_user).circleCrop();
            requestBuilder
                    .into((ImageView) agentWidget.findViewById(R.id.agentImage));
            ((ImageView) agentWidget.findViewById(R.id.agentImage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(PropertyListActivity.this, AgentProfileActivity.class);
                    // The agent is passed as a JSON string, read from AppState at click time
                    // rather than when the banner was built.
                    intent.putExtra("agent", new Gson().toJson(AppState.Companion.getSearchOption()));
                    ActivityOptions makeCustomAnimation = ActivityOptions.makeCustomAnimation(PropertyListActivity.this, R.anim.trans_left_in, R.anim.trans_left_out);
                    ContextCompat.startActivity(PropertyListActivity.this, intent, makeCustomAnimation.toBundle());
                }
            });
            ((ImageView) agentWidget.findViewById(R.id.agentRemoveButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clearing the agent first means the reload below no longer sends its id as
                    // user_id; the reload empties the list and starts at page 1.
                    AppState.Companion.setSearchOption(null);
                    View agentWidget = findCachedViewById(R.id.agentWidget);
                    agentWidget.setVisibility(View.GONE);
                    loadProperties(true, 1, Companion2.getFirstLoad());
                }
            });
        }
    }

    @SuppressLint("RestrictedApi")
    private final void setupBottomMenu() {
        // The shared bottom menu is relabelled: the left, add-listing, center and right buttons
        // become sort, filter, save and map.
        TextView textView = (TextView) findCachedViewById(R.id.bottomMenuleftButtonText);
        textView.setText(getResources().getString(R.string.SORT));
        ((ImageView) findCachedViewById(R.id.bottomMenuLeftButtonIcon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_bottom_menu_sort));
        TextView textView2 = (TextView) findCachedViewById(R.id.bottomMenuAddListingText);
        textView2.setText(getResources().getString(R.string.FILTER));
        ((ImageView) findCachedViewById(R.id.bottomMenuAddListingIcon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_bottom_menu_filter));
        TextView textView3 = (TextView) findCachedViewById(R.id.bottomMenuCenterButtonText);
        textView3.setText(getResources().getString(R.string.SAVE));
        TextView textView4 = (TextView) findCachedViewById(R.id.bottomMenuRightButtonText);
        textView4.setText(getResources().getString(R.string.MAP));
        ((ImageView) findCachedViewById(R.id.bottomMenuRightButtonIcon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_bottom_menu_map));
        ((LinearLayout) findCachedViewById(R.id.bottomMenuLeftButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With no sort options in AppState the sort button does nothing.
                if (!AppState.Companion.getSortOptions().isEmpty()) {
                    PropertyListActivity.openSortDialog( PropertyListActivity.this);
                }
            }
        });
        ((LinearLayout) findCachedViewById(R.id.bottomMenuCenterButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Treated as logged out only when both the stored login email and the in-memory
                // email are empty; either one alone lets the user save.
                if (App.Companion.getApp().getPreference(Constants.getLoginEmailKey()).length() == 0
                        && AppState.Companion.getUserEmail().length() == 0) {
                    AppCompatActivity context = PropertyListActivity.this;
                        Toast.makeText(context, context.getResources().getString(R.string.LOGIN_TO_YOUR_ACCOUNT), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(PropertyListActivity.this, LoginActivity.class);
                    PropertyListActivity.this.startActivityForResult(intent, PropertyListActivity.this.loginRequestCode, ActivityOptions.makeCustomAnimation(PropertyListActivity.this, R.anim.trans_left_in, R.anim.trans_left_out).toBundle());
                    return;
                }
                AppHelper.Companion companion = AppHelper.helper;
                PropertyListActivity activity = PropertyListActivity.this;
                // Uses AppState.location when set, otherwise builds a point from the stored
                // latitude and longitude, and sends the current zoom level with it.
                LatLng latLng = AppState.location != null ? AppState.location : new LatLng(AppState.latitude, AppState.longitude);
                companion.showSaveLocationDialog(activity, latLng, AppState.Companion.getZoomLevel());
            }
        });
        ((LinearLayout) findCachedViewById(R.id.bottomMenuAddListingButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(PropertyListActivity.this, FilterActivity.class);
                startActivityForResult(intent, filterRequestCode, ActivityOptions.makeCustomAnimation(PropertyListActivity.this, R.anim.trans_right_in, R.anim.trans_right_out).toBundle());
            }
        });
        ((LinearLayout) findCachedViewById(R.id.bottomMenuRightButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Leaves this screen through the default back navigation, with the same slide
                // animation as the toolbar's up arrow.
                PropertyListActivity.super.onBackPressed();
                PropertyListActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
    }

    /**
     * Builds the adapter that refreshing loads depend on, attaches load-more and pull-to-refresh
     * handlers, and ends by loading page 1.
     */
    private final void setupRecyclerView() {
        ((RecyclerView) findCachedViewById(R.id.propertyRecyclerView)).setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.propertyRecyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        ((RecyclerView) findCachedViewById(R.id.propertyRecyclerView)).addOnScrollListener(new ScrollListener());
        ((RecyclerView) findCachedViewById(R.id.propertyRecyclerView)).setHasFixedSize(true);
        ArrayList<Property> arrayList = properties;
        // The adapter receives the list by reference rather than a copy of it.
        adapter = new PropertyListAdapter(arrayList, recyclerView, this);
        recyclerView.setAdapter(adapter);
        PropertyListAdapter propertyListAdapter = adapter;
        // Called by the adapter when it wants more rows.
        propertyListAdapter.setOnLoadMoreListener(new OnDoneCallback() {
            @Override
            public void onDone() {
                // Fetches more only when the list has items, its last row is not already the
                // loading row, and paging is unknown or has pages left; nextPage 3 with totalPage
                // 3 continues, while nextPage 4 stops.
                if (properties.size() != 0 && !((Property) properties.get(properties.size() - 1)).isLast()
                        && (listingInfo == null || listingInfo.getNextPage() <= listingInfo.getTotalPage())) {
                    // Show a loading row at the end of the list, then replace it with the next page
                    new Handler().post(new Runnable() {
                        @Override
                        public final void run() {
                            Property property = new Property();
                            // The flag marks this empty Property as the loading row that the guard
                            // above and the delayed step below both look for.
                            property.setLast(true);
                            properties.add(property);
                            PropertyListAdapter adapter = PropertyListActivity.this.getAdapter();
                            adapter.notifyItemInserted(PropertyListActivity.this.getProperties().size() - 1);
                        }
                    });
                    // Both runnables go to handlers on the same looper, so the loading row is
                    // added before this delayed step runs one second later. A pull to refresh in
                    // between empties the list and loads page 1 itself, so the step then stops.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Stops if a refresh emptied the list or real items replaced the
                            // loading row, so no listing is removed here.
                            if (getProperties().isEmpty() || !getProperties().get(getProperties().size() - 1).isLast()) return;
                            PropertyListActivity.this.getProperties().remove(PropertyListActivity.this.getProperties().size() - 1);
                            PropertyListAdapter adapter = PropertyListActivity.this.getAdapter();
                            // After the removal, size equals the removed row's old index: with 21
                            // rows including the loading row, size becomes 20 and row 20 is
                            // reported removed.
                            adapter.notifyItemRemoved(PropertyListActivity.this.getProperties().size());
                            // Without paging info the loading row is still removed, but no page is
                            // requested.
                            if (listingInfo != null) {
                                PropertyListActivity activity = PropertyListActivity.this;
                                Pagination pagination = listingInfo;
                                // Appends the next page without clearing, because refresh is
                                // false.
                                activity.loadProperties(false, pagination.getNextPage(), Companion2.getFirstLoad());
                            }
                        }
                    }, 1000);
                }
            }
        });
        ((SwipeRefreshLayout) findCachedViewById(R.id.propertySwipeRefreshLayout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull always clears the list and restarts from page 1.
                PropertyListActivity.this.loadProperties(true, 1, Companion2.getFirstLoad());
            }
        });
        // Initial load; the static flag decides whether user_id is sent.
        loadProperties(true, 1, firstLoad);
    }

    /**
     * Builds a fresh dialog on every call, listing AppState's sort options through a
     * SortOptionAdapter that receives this activity.
     */
    private final void showSortDialog() {
        Dialog dialog = new Dialog(this);
        sortDialog = dialog;
        Window windowx = dialog.getWindow();
        if (windowx != null) {
            windowx.setBackgroundDrawableResource(R.color.transparent);
        }
        Window windowy = dialog.getWindow();
        if (windowy != null) {
            // Window features must be requested before setContentView adds content, so this step
            // has to stay ahead of it.
            windowy.requestFeature(1);
        }
        dialog.setContentView(R.layout.dialog_sortoption_layout);
        Window windowz = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = windowz != null ? windowz.getAttributes() : null;
        if (layoutParams != null) {
            // A full-width dialog sized to its content.
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        Window windowm = dialog.getWindow();
        if (windowm != null) {
            // Edits to the attributes take effect only once they are set back on the window.
            windowm.setAttributes(layoutParams);
        }
        dialog.setCancelable(true);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.sortOptionRecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) dialog.findViewById(R.id.sortOptionRecyclerview)).setHasFixedSize(true);
        recyclerView.setAdapter(new SortOptionAdapter(AppState.Companion.getSortOptions(), this));
        dialog.show();
    }

    /**
     * Clears the toolbar's own title, shows the screen title in a separate text view and enables
     * the up arrow, then builds the bottom menu and the list; the list setup starts the first
     * load.
     */
    private final void setupWindowAndFonts() {
        Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        ActionBar actionBarX = getSupportActionBar();
        actionBarX.setDisplayHomeAsUpEnabled(true);
        TextView textView = (TextView) findCachedViewById(R.id.titleTextView);
        textView.setText(getResources().getString(R.string.SCREEN_PROPERTYLISTING_TITLE));
        setupBottomMenu();
        setupRecyclerView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results matter. The filter and refresh codes each notify the adapter and fall
        // through to the reload; any other code, including the login code, returns early.
        if (resultCode == RESULT_OK) {
            if (requestCode == filterRequestCode) {
                PropertyListAdapter propertyListAdapter = adapter;
                if (propertyListAdapter != null) {
                    propertyListAdapter.notifyDataSetChanged();
                }
            } else if (requestCode != refreshRequestCode) {
                return;
            } else {
                PropertyListAdapter propertyListAdapter2 = adapter;
                if (propertyListAdapter2 != null) {
                    propertyListAdapter2.notifyDataSetChanged();
                }
            }
            // Reached only for the filter and refresh codes.
            loadProperties(true, 1, firstLoad);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set first, since every findCachedViewById call below looks views up
        // in it.
        setContentView(R.layout.activity_property_list);
        setupWindowAndFonts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow behaves like back with a slide animation; the item is still passed to the
        // superclass afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            super.onBackPressed();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so the banner follows AppState after
        // returning from another screen.
        setupAgentWidget();
    }

    /**
     * Caches each lookup by id so repeated calls skip findViewById. A null result is stored, but
     * because get then returns null the next call looks it up again.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Returns the live list the adapter also uses.
     */
    public final ArrayList<Property> getProperties() {
        return properties;
    }

    public final PropertyListAdapter getAdapter() {
        return adapter;
    }

    public final Dialog getSortDialog() {
        return sortDialog;
    }

    /**
     * Requests one page and appends its items. With refresh true it shows the spinner, clears the
     * list and needs the adapter to exist; page is sent as given; initialLoad false adds the
     * user's id. The reply arrives later in the callback, which appends items, updates listingInfo
     * and hides the spinner.
     */
    public final void loadProperties(boolean refresh, int page, boolean initialLoad) {
        if (refresh) {
            ((SwipeRefreshLayout) findCachedViewById(R.id.propertySwipeRefreshLayout)).post(new Runnable() {
                @Override
                public final void run() {
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) PropertyListActivity.this.findCachedViewById(R.id.propertySwipeRefreshLayout);
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            // Cleared before the request goes out, so the screen is empty while waiting and the
            // reply lands in an empty list.
            properties.clear();
            PropertyListAdapter propertyListAdapter = adapter;
            propertyListAdapter.notifyDataSetChanged();
        }
        // Parameters keep insertion order, and a later put with an existing key overwrites the
        // earlier value.
        LinkedHashMap map = new LinkedHashMap();
        AppState.Companion companion = AppState.Companion;
        map.put("listing_type", companion.getListingTypeId());
        map.put("page", String.valueOf(page));
        // When initialLoad is false, user_id carries the logged-in user's id. firstLoad is static and
        // shared by every instance of this screen.
        if (!initialLoad) {
            map.put("user_id", companion.getUserId());
        }
        // This replaces the user_id put just above, because a LinkedHashMap keeps one value per
        // key. A selected agent therefore wins over the user's id.
        if (companion.getSearchOption() != null) {
            map.put("user_id", String.valueOf(companion.getSearchOption().getId()));
        }
        // When a region is set, its corners are sent as the bounds.
        if (companion.getRegion() != null) {
            map.put("nelat", String.valueOf(companion.getRegion().getBounds().northeast.latitude));
            map.put("nelng", String.valueOf(companion.getRegion().getBounds().northeast.longitude));
            map.put("swlat", String.valueOf(companion.getRegion().getBounds().southwest.latitude));
            map.put("swlng", String.valueOf(companion.getRegion().getBounds().southwest.longitude));
        }
        if (sortId.length() > 0) {
            map.put("sort_id", sortId);
        }
        // Filter records go in after the fixed parameters, so a record whose key matches one of
        // them replaces it.
        if (companion.getFilterState() != null) {
            Map records = companion.getFilterState().getRecords();
            // Each record contributes its map key as the parameter name and the record's own key
            // as the value.
            for (Map.Entry entry : (Set<Map.Entry>) records.entrySet()) {
                map.put(entry.getKey(), ((KeyValueStore.Record) entry.getValue()).getKey());
            }
        }
        if (companion.getMapBounds() != null) {
            // The polygon goes out as one JSON array string of "latitude longitude" entries; a
            // point at 1.5, 2.25 becomes "1.5 2.25".
            com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
            com.google.android.gms.maps.model.PolygonOptions mapBounds = companion.getMapBounds();
            for (LatLng latLng : mapBounds.getPoints()) {
                jsonArray.add(new com.google.gson.JsonPrimitive(String.valueOf(latLng.latitude) + " " + String.valueOf(latLng.longitude)));
            }
            String jSONArray = jsonArray.toString();
            map.put("points", jSONArray);
        }
        Log.d("loadListProperties", " " + map + " " + url);
        WebService.INSTANCE.postLocalized(new FutureCallback<String>() {
            @Override
            public final void onCompleted(Exception exception, String str) {
                try {
                    String value;
                    int startPosition = 0;
                    Log.d("loadListProperties", " " + str);
                    // A transport error or a null body goes to the generic alert branch below.
                    if (exception == null && str != null) {
                        JSONObject jSONObject = new JSONObject(str);
                        if (jSONObject.getBoolean("success")) {
                            Gson gson = new Gson();
                            // Items come from data.properties; a reply without that field throws
                            // JSONException, handled by the catch.
                            Object fromJson = gson.fromJson(jSONObject.getJSONObject("data").getJSONArray("properties").toString(), Property[].class);
                            List newProperties = kotlin.collections.ArraysKt.toList((Object[]) fromJson);
                            // New items are appended after the existing ones. For example, with 20
                            // items shown and 10 arriving, startPosition is 20 and the range call
                            // below gets 20 and a count of 10.
                            if (properties.size() != 0) {
                                startPosition = properties.size();
                            }
                            Iterator it = newProperties.iterator();
                            while (it.hasNext()) {
                                properties.add((Property) it.next());
                            }
                            PropertyListAdapter adapter = PropertyListActivity.this.getAdapter();
                            // refresh and resetLoading run on the adapter before it is told about
                            // the inserted rows.
                            adapter.refresh();
                            adapter.resetLoading();
                            // With zero or one item after the append, the whole list is redrawn
                            // instead of a range; a refresh returning a single listing takes this
                            // path.
                            if (properties.size() == 0 || properties.size() == 1) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyItemRangeInserted(startPosition, properties.size() - startPosition);
                            }
                            // Paging info is read only after the items are shown, so a reply
                            // missing data.info still shows its items but keeps the old
                            // listingInfo and ends in the catch.
                            value = jSONObject.getJSONObject("data").getJSONObject("info").toString();
                            listingInfo = gson.fromJson(value, Pagination.class);
                        } else if (properties.isEmpty()) {
                            AppHelper.Companion companion = AppHelper.helper;
                            PropertyListActivity propertyListActivity = PropertyListActivity.this;
                            String string = jSONObject.getJSONObject("data").getString("message");
                            companion.showAlert(propertyListActivity, string);
                        }
                    } else {
                        AppHelper.Companion companion2 = AppHelper.helper;
                        AppCompatActivity context = PropertyListActivity.this;
                        String string2 = context.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN);
                        companion2.showAlert(context, string2);
                    }
                    ((SwipeRefreshLayout) PropertyListActivity.this.findCachedViewById(R.id.propertySwipeRefreshLayout)).post(new Runnable() {
                        @Override
                        public final void run() {
                            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) PropertyListActivity.this.findCachedViewById(R.id.propertySwipeRefreshLayout);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                } catch (JSONException jsonException) {
                    // A reply without an expected field gets the generic alert, and the spinner
                    // stops.
                    AppHelper.helper.showAlert(PropertyListActivity.this, getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                    ((SwipeRefreshLayout) findCachedViewById(R.id.propertySwipeRefreshLayout)).setRefreshing(false);
                }
            }
        }, this.url, map);
    }

    /**
     * These static helpers read or write private fields of the given instance, or the shared
     * firstLoad flag.
     */
    public static final Pagination getListingInfo(PropertyListActivity propertyListActivity) {
        return propertyListActivity.listingInfo;
    }

    public static final int getFilterRequestCode(PropertyListActivity propertyListActivity) {
        return propertyListActivity.filterRequestCode;
    }

    public static final int getLoginRequestCode(PropertyListActivity propertyListActivity) {
        return propertyListActivity.loginRequestCode;
    }

    public static final boolean getFirstLoad() {
        return firstLoad;
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    public final void setSortId(String str) {
        this.sortId = str;
    }

    public static final void setListingInfo(PropertyListActivity propertyListActivity, Pagination pagination) {
        propertyListActivity.listingInfo = pagination;
    }

    public static final void setFirstLoad(boolean z) {
        firstLoad = z;
    }

    /**
     * Instance wrapper around the static firstLoad accessors; its private constructor leaves
     * Companion2 as the only instance made here.
     */
    public static final class Companion {
        public final boolean getFirstLoad() {
            return PropertyListActivity.getFirstLoad();
        }

        public final void setFirstLoad(boolean z) {
            PropertyListActivity.setFirstLoad(z);
        }

        private Companion() {
        }
    }
}
