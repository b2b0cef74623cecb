package com.elnedor.android.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnedor.android.R;
import com.elnedor.android.adapters.FavoritesAdapter;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.AppState;
import com.elnedor.android.data.WebService;
import com.elnedor.android.model.Property;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The favourites page of FavoritesAndSavedSearchesViewActivity: the logged-in user's favourite
 * listings (favorite-list) in a FavoritesAdapter, where tapping a cover opens the detail screen.
 * Swiping a row removes the favourite, and pull-to-refresh loads the list again. With no user
 * logged in (AppState.userId empty) it only says that login comes first.
 */
public final class FavoritesFragment extends Fragment {
    private View rootView;
    private FavoritesAdapter adapter;
    /** Handed to the adapter by reference, so it is only refilled in place. */
    private final ArrayList<Property> favorites = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        RecyclerView list = rootView.findViewById(R.id.favoritesList);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FavoritesAdapter(favorites, list, requireActivity());
        list.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                adapter.removeFavoriteAt(viewHolder.getAdapterPosition());
                showEmpty(favorites.isEmpty());
            }
        }).attachToRecyclerView(list);
        ((SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout)).setOnRefreshListener(this::loadFavorites);
        if (AppState.userId.length() == 0) {
            ((TextView) rootView.findViewById(R.id.messageText)).setText(R.string.you_need_to_login_first);
        } else {
            loadFavorites();
        }
        return rootView;
    }

    /** The empty layout carries the message; it is shown only while there is no row. */
    private void showEmpty(boolean empty) {
        rootView.findViewById(R.id.emptyLayout).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * POSTs favorite-list with the user id and replaces the rows with data.properties. A failed
     * request or a reply without "success" shows the generic alert; success=false changes nothing.
     */
    private void loadFavorites() {
        final SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        if (AppState.userId.length() == 0) {
            refreshLayout.setRefreshing(false);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.userId);
        WebService.INSTANCE.postLocalized(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                refreshLayout.setRefreshing(false);
                if (!isAdded()) {
                    return;
                }
                try {
                    if (e == null && result != null && result.length() != 0) {
                        JSONObject json = new JSONObject(result);
                        if (json.has("success")) {
                            if (json.getBoolean("success")) {
                                Property[] rows = new Gson().fromJson(json.getJSONObject("data").getJSONArray("properties").toString(), Property[].class);
                                favorites.clear();
                                favorites.addAll(Arrays.asList(rows));
                                adapter.notifyDataSetChanged();
                                adapter.finishLoading();
                                showEmpty(favorites.isEmpty());
                            }
                            return;
                        }
                    }
                } catch (JSONException jsonException) {
                    // falls through to the generic alert
                }
                AppHelper.Companion.showAlert(requireActivity(), getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
            }
        }, WebService.INSTANCE.getFavoriteListEndpoint(), params);
    }
}
