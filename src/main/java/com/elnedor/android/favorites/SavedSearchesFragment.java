/*
 * Lists the signed-in user's saved searches in a RecyclerView, deletes one when the user swipes it
 * left or right, and reloads on pull-to-refresh. onCreateView inflates the layout and runs
 * setupViews, which wires the layout manager, a SaveSearchesAdapter given the savedSearches list,
 * the swipe handler and the refresh listener, then starts a first load without the spinner.
 * loadSearches posts the user id to the search-list endpoint. On a success response it refills
 * savedSearches with the parsed MapPosition entries and shows or hides the empty layout. Other
 * failures show an error alert.
 */
package com.elnedor.android.favorites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.elnedor.android.App;
import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;
import com.elnedor.android.adapters.SaveSearchesAdapter;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.AppState;
import com.elnedor.android.data.Constants;
import com.elnedor.android.data.WebService;
import com.elnedor.android.model.MapPosition;

import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Shows the saved searches of the user with the ability to delete them.
 */
public final class SavedSearchesFragment extends Fragment {
    /**
     * Assigned in onCreateView. Each lookup below finds its view in rootView and passes the result
     * to Intrinsics.checkNotNull, so a missing root or child view throws instead of being skipped.
     */
    private View rootView;
    /**
     * Null until setupViews runs; swipe handling and loadSearches(true) reach it through
     * checkNotNull.
     */
    private SaveSearchesAdapter adapter;
    /**
     * Final: this object is handed to the adapter and is only cleared and refilled, never
     * replaced, so the adapter always reads the current entries.
     */
    private final ArrayList<MapPosition> savedSearches = new ArrayList();
    private HashMap cachedViews;
    /**
     * One Paint serves every swipe frame; its colour is set again before each draw.
     */
    private final Paint paint = new Paint();

    /**
     * Static accessors take the fragment explicitly; the inner callbacks reach its private state
     * through them.
     */
    public static final ArrayList getSearches(SavedSearchesFragment fragment) {
        return fragment.savedSearches;
    }

    public static final void refreshSearches(SavedSearchesFragment fragment, boolean showDialog) {
        fragment.loadSearches(showDialog);
    }

    public static final Paint getPaint(SavedSearchesFragment fragment) {
        return fragment.paint;
    }

    private final void setupViews() {
        String userId = AppState.userId;
        // An empty user id (logged out) only sets the login message. Setup still continues past this
        // point.
        if (userId.length() == 0) {
            View view = this.rootView;
            TextView messageView;
            if (view != null) {
                messageView = (TextView) view.findViewById(R.id.messageText);
            } else {
                messageView = null;
            }

            Intrinsics.checkNotNull(messageView);
            // A logged-out user still gets the list, swipe and refresh set up below; loadSearches
            // then only stops the spinner.
            messageView.setText(this.getResources().getString(R.string.you_need_to_login_first));
        }

        View view = this.rootView;
        RecyclerView recyclerView;
        if (view != null) {
            recyclerView = (RecyclerView) view.findViewById(R.id.savedSearchesList);
        } else {
            recyclerView = null;
        }

        Intrinsics.checkNotNull(recyclerView);
        // A RecyclerView lays out nothing until it has a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        view = this.rootView;
        RecyclerView adapterList;
        if (view != null) {
            adapterList = (RecyclerView) view.findViewById(R.id.savedSearchesList);
        } else {
            adapterList = null;
        }

        Intrinsics.checkNotNull(adapterList);
        FragmentActivity activity = this.getActivity();
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
        // getActivity is checked non-null; setupViews runs from onCreateView, while the fragment
        // is attached.
        this.adapter = new SaveSearchesAdapter(this.savedSearches, adapterList, activity);

        view = this.rootView;
        RecyclerView listView;
        if (view != null) {
            listView = (RecyclerView) view.findViewById(R.id.savedSearchesList);
        } else {
            listView = null;
        }

        Intrinsics.checkNotNull(listView);
        listView.setAdapter(this.adapter);
        SaveSearchesAdapter currentAdapter = this.adapter;
        Intrinsics.checkNotNull(currentAdapter);
        // The list is still empty here; the loadSearches call at the end of setupViews fills it.
        currentAdapter.notifyDataSetChanged();
        // Runs after the adapter exists, since onSwiped reaches it through getAdapter.
        this.setupSwipeDelete();

        view = this.rootView;
        SwipeRefreshLayout swipeRefreshLayout;
        if (view != null) {
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        } else {
            swipeRefreshLayout = null;
        }

        Intrinsics.checkNotNull(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // true clears the list and shows the spinner before reloading.
                SavedSearchesFragment.refreshSearches(SavedSearchesFragment.this, true);
            }
        });
        // false keeps the spinner hidden and skips clearing, which the still-empty list does not
        // need.
        this.loadSearches(false);
    }

    private final void setupSwipeDelete() {
        // No drag directions; rows can be swiped either way but never dragged.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                // Read before removal, because removing the item changes adapter positions.
                int position = viewHolder.getAdapterPosition();
                // Both directions delete.
                if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT) {
                    SaveSearchesAdapter searchesAdapter = SavedSearchesFragment.this.getAdapter();
                    Intrinsics.checkNotNull(searchesAdapter);
                    searchesAdapter.removeSavedSearch(position);
                }

                // An emptied list reveals emptyLayout. Nothing here hides it again; loadSearches
                // does that when results arrive.
                if (SavedSearchesFragment.getSearches(SavedSearchesFragment.this).size() == 0) {
                    View view = SavedSearchesFragment.this.getRootView();
                    RelativeLayout emptyLayout;
                    if (view != null) {
                        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyLayout);
                    } else {
                        emptyLayout = null;
                    }

                    Intrinsics.checkNotNull(emptyLayout);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Intrinsics.checkNotNullParameter(c, "c");
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                // Idle and drag frames draw no background.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
                    // The icon is a square one third of the row height, inset by that same amount.
                    // Example: a row with top 0, bottom 90 and left 0 gives 30, so a rightward
                    // swipe draws the icon from x 30 to 60 and y 30 to 60.
                    float height = ((float) itemView.getBottom() - (float) itemView.getTop()) / (float) 3;
                    float width = height;
                    Bitmap icon;
                    // A positive dX is a swipe to the right, so the pink area runs from the left
                    // edge to dX.
                    if (dX > (float) 0) {
                        Paint paint = SavedSearchesFragment.getPaint(SavedSearchesFragment.this);
                        Context context = SavedSearchesFragment.this.getContext();
                        Intrinsics.checkNotNull(context);
                        paint.setColor(ContextCompat.getColor(context, R.color.mediumPink));
                        c.drawRect(new RectF((float) itemView.getLeft(), (float) itemView.getTop(),
                                dX, (float) itemView.getBottom()), SavedSearchesFragment.getPaint(SavedSearchesFragment.this));
                        icon = BitmapFactory.decodeResource(SavedSearchesFragment.this.getResources(), R.drawable.ic_delete_white_icon);
                        Intrinsics.checkNotNullExpressionValue(icon, "BitmapFactory.decodeReso…ble.ic_delete_white_icon)");
                        c.drawBitmap(icon, null, new RectF((float) itemView.getLeft() + width,
                                (float) itemView.getTop() + width, (float) itemView.getLeft() + 2.0F * width,
                                (float) itemView.getBottom() - width), SavedSearchesFragment.getPaint(SavedSearchesFragment.this));
                    } else {
                        // dX of zero or less lands here: the pink area runs leftward from the
                        // right edge by dX, and the icon sits one to two icon widths in from the
                        // right. At dX 0 the rectangle has no width but the icon is still drawn.
                        Paint paint = SavedSearchesFragment.getPaint(SavedSearchesFragment.this);
                        Context context = SavedSearchesFragment.this.getContext();
                        Intrinsics.checkNotNull(context);
                        paint.setColor(ContextCompat.getColor(context, R.color.mediumPink));
                        c.drawRect(new RectF((float) itemView.getRight() + dX,
                                (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom()),
                                SavedSearchesFragment.getPaint(SavedSearchesFragment.this));
                        icon = BitmapFactory.decodeResource(SavedSearchesFragment.this.getResources(), R.drawable.ic_delete_white_icon);
                        Intrinsics.checkNotNullExpressionValue(icon, "BitmapFactory.decodeReso…ble.ic_delete_white_icon)");
                        c.drawBitmap(icon, null, new RectF((float) itemView.getRight() - 2.0F * width,
                                (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width),
                                SavedSearchesFragment.getPaint(SavedSearchesFragment.this));
                    }
                }

                // The default implementation then moves the row by dX, uncovering the background
                // drawn underneath.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                Intrinsics.checkNotNullParameter(target, "target");
                // Moves are never accepted; the callback was also built with no drag directions.
                return false;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        View view = this.rootView;
        // Attaches to the list, or passes null when rootView is missing.
        itemTouchHelper.attachToRecyclerView(view != null ? (RecyclerView) view.findViewById(R.id.savedSearchesList) : null);
    }

    private final void loadSearches(boolean showLoading) {
        AppState.Companion appState = AppState.Companion;
        SwipeRefreshLayout swipeRefreshLayout;
        // With no user id, no request is sent; the posted task only stops a spinner a pull may
        // have started.
        if (appState.getUserId().length() == 0) {
            View view = this.rootView;
            if (view != null) {
                swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
            } else {
                swipeRefreshLayout = null;
            }

            Intrinsics.checkNotNull(swipeRefreshLayout);
            // post runs the change later from the view's message queue rather than during this
            // call.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public final void run() {
                    View rootView = SavedSearchesFragment.this.getRootView();
                    SwipeRefreshLayout refreshLayout;
                    if (rootView != null) {
                        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
                    } else {
                        refreshLayout = null;
                    }

                    Intrinsics.checkNotNull(refreshLayout);
                    refreshLayout.setRefreshing(false);
                }
            });
        } else {
            if (showLoading) {
                View view = this.rootView;
                if (view != null) {
                    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
                } else {
                    swipeRefreshLayout = null;
                }

                Intrinsics.checkNotNull(swipeRefreshLayout);
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public final void run() {
                        View rootView = SavedSearchesFragment.this.getRootView();
                        SwipeRefreshLayout refreshLayout;
                        if (rootView != null) {
                            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
                        } else {
                            refreshLayout = null;
                        }

                        Intrinsics.checkNotNull(refreshLayout);
                        refreshLayout.setRefreshing(true);
                    }
                });
                // Cleared before the request so old rows disappear while reloading. The notify
                // call keeps the adapter in step with the emptied list.
                SavedSearchesFragment.getSearches(this).clear();
                SaveSearchesAdapter currentAdapter = this.adapter;
                Intrinsics.checkNotNull(currentAdapter);
                currentAdapter.notifyDataSetChanged();
            }

            HashMap<String, String> data = new HashMap<>();
            // AppState.userId holds the logged-in user's id, sent as user_id.
            data.put("user_id", appState.getUserId());
            WebService webService = WebService.INSTANCE;
            // The callback below handles both the request's outcome and the spinner.
            webService.postLocalized(new FutureCallback<String>() {
                @Override
                public final void onCompleted(Exception exp, String page) {
                    try {
                        Log.d("savedSearchesList", " " + page);
                        View view = SavedSearchesFragment.this.getRootView();
                        RelativeLayout relativeLayout = null;
                        SwipeRefreshLayout refreshLayout;
                        if (view != null) {
                            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
                        } else {
                            refreshLayout = null;
                        }

                        Intrinsics.checkNotNull(refreshLayout);
                        // The spinner stops for every outcome, before the body is examined.
                        refreshLayout.setRefreshing(false);
                        // An error, a null body or an empty body skips parsing and falls through
                        // to the alert.
                        if (exp == null && page != null && page.length() != 0) {
                            JSONObject jsonObject = new JSONObject(page);
                            // Example outcomes: {"success":true,"data":[]} empties the list and
                            // shows emptyLayout. {"success":false} returns with the list unchanged
                            // and no alert. A body without "success" reaches the alert.
                            if (jsonObject.has("success")) {
                                if (jsonObject.getBoolean("success")) {
                                    // Gson maps each element of "data" to a MapPosition; the array
                                    // is then turned into a List.
                                    Object parsed = new Gson().fromJson(jsonObject.getJSONArray("data").toString(), MapPosition[].class);
                                    Intrinsics.checkNotNullExpressionValue(parsed, "gson.fromJson(jsonObject…vedSearches>::class.java)");
                                    List results = kotlin.collections.ArraysKt.toList((Object[]) parsed);
                                    // The entries are replaced in the same list object, so the
                                    // adapter's reference stays valid.
                                    SavedSearchesFragment.getSearches(SavedSearchesFragment.this).clear();
                                    SavedSearchesFragment.getSearches(SavedSearchesFragment.this).addAll(results);
                                    SaveSearchesAdapter searchesAdapter = SavedSearchesFragment.this.getAdapter();
                                    Intrinsics.checkNotNull(searchesAdapter);
                                    searchesAdapter.notifyDataSetChanged();
                                    if (!SavedSearchesFragment.getSearches(SavedSearchesFragment.this).isEmpty()) {
                                        View rootView = SavedSearchesFragment.this.getRootView();
                                        if (rootView != null) {
                                            relativeLayout = (RelativeLayout) rootView.findViewById(R.id.emptyLayout);
                                        }

                                        Intrinsics.checkNotNull(relativeLayout);
                                        relativeLayout.setVisibility(View.GONE);
                                        return;
                                    }

                                    View rootView = SavedSearchesFragment.this.getRootView();
                                    if (rootView != null) {
                                        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.emptyLayout);
                                    }

                                    Intrinsics.checkNotNull(relativeLayout);
                                    relativeLayout.setVisibility(View.VISIBLE);
                                }
                                // A success value of false ends here silently.
                                return;
                            }
                        }

                        // Reached only for a failed request, an empty body or a response without
                        // "success".
                        AppHelper.Companion helper = AppHelper.helper;
                        FragmentActivity activity = SavedSearchesFragment.this.getActivity();
                        // A screen the user has already left has no alert to show.
                        if (activity == null) return;
                        String message = SavedSearchesFragment.this.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN);
                        Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.st\u2026ERROR_OCCURRED_TRY_AGAIN)");
                        helper.showAlert(activity, message);
                    } catch (Throwable thrown) {
                        // Checked exceptions such as a JSONException from a malformed body
                        // propagate unchanged through rethrow, so they never reach the alert.
                        throw rethrow(thrown);
                    }
                }

                // Rethrows any throwable, checked ones included, without wrapping it.
                private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                    // The cast to the type parameter is erased, so the compiler accepts throwing a
                    // checked exception and the original object is thrown as is.
                    throw (T) thrown;
                }
            }, webService.getSearchListEndpoint(), data);
        }
    }

    /**
     * Returns the view inflated in onCreateView; onDestroyView does not clear this field.
     */
    public final View getRootView() {
        return this.rootView;
    }

    public final SaveSearchesAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.fragment_saved_searches, container, false);
        // Needs rootView, so it follows inflation; it also starts the first load.
        this.setupViews();
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only cachedViews is cleared; rootView and the adapter keep their references.
        this.clearCachedViews();
    }

    public void clearCachedViews() {
        HashMap views = this.cachedViews;
        // Does nothing when the map was never created.
        if (views != null) {
            views.clear();
        }

    }
}
