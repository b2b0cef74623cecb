/*
 * Shows a paged list of agents from the agents endpoint in a vertical RecyclerView, with
 * pull-to-refresh and loading of further pages when the adapter asks for more. Setup runs as a
 * chain: onCreate calls setupWindowAndFonts, which calls setupAgentList; that method wires the
 * load-more callback and the swipe listener, then requests page 1. loadAgents posts the listing
 * type, the page and an optional sort id, appends the parsed agents to the shared agents list,
 * keeps the paging info in agentStore and hands the list to the adapter's differ. The static
 * refreshing LiveData, reached through companion, is set true on the first load and on each swipe
 * refresh, and false as soon as any reply arrives.
 */
package com.elnedor.android.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;
import com.elnedor.android.adapters.AgentsAdapter;
import com.elnedor.android.callback.OnDoneCallback;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.AppState;
import com.elnedor.android.data.WebService;
import com.elnedor.android.model.Pagination;
import com.elnedor.android.model.Property2;

import com.koushikdutta.async.future.FutureCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity showing a pageable list of agents.
 *
 */
public final class AgentsActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter's differ; a refresh clears it and each successful page
     * is appended to it.
     */
    private ArrayList<Property2.AgentInfo> agents = new ArrayList<>();
    /**
     * Resolved once, when the activity instance is constructed.
     */
    private String agentsEndpoint = WebService.INSTANCE.getAgentsEndpoint();

    private AgentsAdapter agentAdapter = null;
    /**
     * Paging info from the last successful reply; while it is null, the load-more callback sends
     * no request.
     */
    private Pagination agentStore;
    /**
     * Sent as sort_id only when non-empty.
     */
    private String sortId = "";

    public static final Companion companion = new Companion(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_selector);

        // Fade transitions need API 21; the status and navigation bar backgrounds are excluded, so
        // only the content fades.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Fade fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);
            Window window = getWindow();
            window.setExitTransition(fade);
            window.setEnterTransition(fade);
        }

        setupWindowAndFonts();
    }


    private void setupWindowAndFonts() {

        // Setup toolbar title and back button
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(findViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.AGENTS));
        setupAgentList();
    }

    private void setupAgentList() {
        RecyclerView agentRecyclerView = findViewById(R.id.agentRecyclerView);
        agentRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);

        agentRecyclerView.setLayoutManager(mLayoutManager);
        agentRecyclerView.setHasFixedSize(true);

        agentAdapter = new AgentsAdapter(agentRecyclerView, this);
        agentRecyclerView.setAdapter(agentAdapter);
        // Called by the adapter when more rows are wanted; it does nothing on an empty list or
        // when the last row already has isLast set.
        agentAdapter.setLoadMoreListener(new OnDoneCallback() {
            @Override
            public void onDone() {
                if (agents.size() != 0 && !agents.get(agents.size() - 1).isLast()) {
                    // A placeholder row with isLast set; it is inserted and removed again at once,
                    // so the adapter is told of an insert and then a removal at the end of the
                    // list.
                    Property2.AgentInfo loadingItem = new Property2.AgentInfo(null, null, null, null, null, 0, false, null, 255, null);
                    loadingItem.setLast(true);
                    agents.add(loadingItem);

                    agentAdapter.notifyItemInserted(agents.size() - 1);

                    agents.remove(agents.size() - 1);

                    // After the removal, agents.size() equals the placeholder's old index.
                    agentAdapter.notifyItemRemoved(agents.size());

                    // Asks for agentStore's next page; loadAgents drops the call when that page is
                    // past the total, e.g. next page 3 of 2.
                    if(agentStore != null) {
                        loadAgents(false, agentStore.getNextPage(), agentStore.getTotalPage());
                    }

                }
            }
        });

        SwipeRefreshLayout mySwipeRefreshLayout = findViewById(R.id.agentSwipeRefreshLayout);
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        companion.getRefreshStatus().setValue(true);
                        // Page 1 with a total of 2 passes loadAgents' page guard; later page calls
                        // take their total from agentStore.
                        loadAgents(true, 1,2);
                    }
                }
        );

        loadAgents(true, 1,2);
        // Set after the request is sent; the reply sets it back to false.
        refreshing.setValue(true);
    }


    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        Intrinsics.checkNotNull(item);
        int itemId = item.getItemId();
        // The Up arrow acts as back and plays a slide-right transition; the call still falls
        // through to super.
        if (itemId == android.R.id.home) {

            onBackPressed();

            overridePendingTransition(
                    R.anim.trans_right_in,
                    R.anim.trans_right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    public final ArrayList<Property2.AgentInfo> getAgents() {
        return agents;
    }

    public final AgentsAdapter getAgentAdapter() {
        return agentAdapter;
    }

    /**
     * Loads a page of agents; a refresh clears the current list first.
     */
    public final void loadAgents(boolean refresh, int pageNumber, int totalPages) {

        // Stops paging past the end: page 3 with 2 total pages sends no request.
        if(pageNumber > totalPages){
            return;
        }

        if (refresh) {
            // The spinner is started through post, so it takes effect on a later pass of the main
            // loop.
            findViewById(R.id.agentSwipeRefreshLayout).post(new Runnable() {
                @Override
                public final void run() {
                    SwipeRefreshLayout agentSwipeRefreshLayout = findViewById(R.id.agentSwipeRefreshLayout);
                    agentSwipeRefreshLayout.setRefreshing(true);
                }
            });
            // The list is emptied before the request goes out, so during a refresh it stays blank
            // until the reply arrives.
            agents.clear();
            agentAdapter.notifyDataSetChanged();
        }

        Map<String, String> params = new HashMap<>();
        params.put("listing_type", AppState.Companion.getListingTypeId());
        params.put("page", String.valueOf(pageNumber));

        if(sortId.length() > 0) {
            params.put("sort_id", sortId);
        }

        WebService.INSTANCE.postLocalized(new FutureCallback<String>() {
            @Override
            public final void onCompleted(Exception error, String response) {
                try {
                    String LOG = "loadListAgents";
                    Log.d(LOG," " + response);
                    // Cleared on every reply, whether it succeeded or not.
                    companion.getRefreshStatus().setValue(false);
                    if(error == null && response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.getBoolean("success")) {

                            Gson gson = new Gson();
                            // A missing "data" or "agents" key throws JSONException, which the
                            // catch below reports.
                            String newlistingsArrayString = jsonObject.getJSONObject("data").getJSONArray("agents").toString();

                            Property2.AgentInfo[] agentsArray = gson.fromJson(newlistingsArrayString, Property2.AgentInfo[].class);

                            List<Property2.AgentInfo> newagentsArray = kotlin.collections.ArraysKt.toList(agentsArray);

                            // New agents go after any already loaded; on a refresh the list was
                            // cleared first, so the page replaces the old rows.
                            agents.addAll(newagentsArray);
                            agentStore = gson.fromJson(jsonObject.getJSONObject("data").getJSONObject("info").toString(), Pagination.class);

                            agentAdapter.reset();

                            agentAdapter.notifyItemChanged(0);

                            // The differ gets the same agents list instance that this activity
                            // goes on changing.
                            agentAdapter.getDiffer().submitList(agents);

                            // Finds the first row with isLast set and removes it, notifying at the
                            // new list size, which is that row's old index only when it was the
                            // last row.
                            Property2.AgentInfo loadingItem = null;
                            for (Property2.AgentInfo item : agents) {
                                if (item.isLast()) {
                                    loadingItem = item;
                                    break;
                                }
                            }

                            if(loadingItem != null) {
                                agents.remove(loadingItem);
                                agentAdapter.notifyItemRemoved(agents.size());
                            }

                        }
                        else{

                            // The server's failure message is shown only while no agents are
                            // loaded; a failed later page shows no alert.
                            if(agents.isEmpty()) {
                                String alertMessage = jsonObject.getJSONObject("data").getString("message");
                                AppHelper.helper.showAlert(AgentsActivity.this, alertMessage);
                            }

                        }
                    }
                    else{
                        // Reached on a transport error or a null reply.
                        AppHelper.helper.showAlert(AgentsActivity.this, getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                    }

                    // The spinner is stopped after each reply handled here, success or failure.
                    findViewById(R.id.agentSwipeRefreshLayout).post(new Runnable() {
	                    @Override
	                    public final void run() {
		                    SwipeRefreshLayout agentSwipeRefreshLayout = findViewById(R.id.agentSwipeRefreshLayout);
		                    agentSwipeRefreshLayout.setRefreshing(false);
	                    }
	                });
                } catch (JSONException e) {
                    // A reply without the expected keys gets the generic retry alert, and the
                    // spinner stops.
                    AppHelper.helper.showAlert(AgentsActivity.this, getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                    ((SwipeRefreshLayout) findViewById(R.id.agentSwipeRefreshLayout)).setRefreshing(false);
                }
            }
        }, agentsEndpoint, params);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * @return The LiveData that is true while the list of agents
         * is being loaded.
         */
        public final MutableLiveData<Boolean> getRefreshStatus() {
            return getRefreshLiveData();
        }

    }
    private static MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
    private static final MutableLiveData<Boolean> getRefreshLiveData() {
        return refreshing;
    }
}
