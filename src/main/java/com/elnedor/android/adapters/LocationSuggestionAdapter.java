/*
 * Lists place suggestions for the address picker and moves its map to a suggestion when one is
 * tapped. Each row shows a location icon and the suggestion's description, and its tap handler
 * keeps the RecentSearch it was bound with. On tap the adapter asks WebService for that place id's
 * details and hides the search view at once, without waiting for the reply. When the reply
 * arrives, the coordinates from its JSON are handed to the activity's moveCamera.
 */
package com.elnedor.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.elnedor.android.R;
import com.elnedor.android.data.WebService;
import com.elnedor.android.model.RecentSearch;
import com.elnedor.android.ui.activities.ChooseListingAddressActivity;

import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom Adapter for the location suggestion recyclerview
 */
public final class LocationSuggestionAdapter extends RecyclerView.Adapter<LocationSuggestionAdapter.LocationViewHolder> {

    /**
     * Rows are read from this list as passed in; getItemCount follows its size.
     */
    @NotNull
    private final ArrayList<RecentSearch> locations;

    @NotNull
    private final ChooseListingAddressActivity activity;

    public LocationSuggestionAdapter(@NotNull ArrayList<RecentSearch> locationSugesstionStorageArrayList, @NotNull ChooseListingAddressActivity activity) {
        this.locations = locationSugesstionStorageArrayList;
        this.activity = activity;
    }

    /**
     * Static accessor the anonymous listener and callback use to reach the activity through the
     * enclosing adapter.
     */
    public static final ChooseListingAddressActivity getActivity(LocationSuggestionAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Loads the details of the place id and moves the map to its latitude and longitude
     */
    public final void loadPlaceDetails(@NotNull String placeId) {
        // The camera moves only when the request had no error and returned a body, and the JSON
        // has both "status" and "result" with a status of "OK". Any other reply, including a body
        // that is not JSON, ends with no visible effect.
        WebService.INSTANCE.fetchPlaceDetails(placeId, new FutureCallback<String>() {
            @Override
            public final void onCompleted(Exception e, String result) {
                try {
                    if (e == null && result != null) {
                        JSONObject locationDetailJson = new JSONObject(result);
                        if (locationDetailJson.has("status") && locationDetailJson.has("result") && locationDetailJson.getString("status").equals("OK")) {
                            JSONObject resultJson = locationDetailJson.getJSONObject("result");
                            // Expects result.geometry.location with lat and lng. A missing key
                            // throws JSONException, which the catch below drops.
                            JSONObject geoMetry = resultJson.getJSONObject("geometry");
                            JSONObject geoLocation = geoMetry.getJSONObject("location");
                            LatLng latLng = new LatLng(geoLocation.getDouble("lat"), geoLocation.getDouble("lng"));
                            ChooseListingAddressActivity activity = LocationSuggestionAdapter.getActivity(LocationSuggestionAdapter.this);
                            // Latitude and longitude are read again from the same JSON object and
                            // passed on unchanged, so a reply with lat 52.1 and lng 4.3 moves the
                            // camera to exactly those values.
                            activity.moveCamera(geoLocation.getDouble("lat"), geoLocation.getDouble("lng"), 12F);
                        }
                    }
                } catch (JSONException jsonException) {
                    // A reply without the expected keys is dropped like any other unusable one.
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NotNull LocationSuggestionAdapter.LocationViewHolder holder, int position) {
        RecentSearch locations = this.locations.get(position);
        // The final copy lets the click listener below use it, so a tap loads the place that was
        // at this position when the row was bound.
        final RecentSearch location = locations;
        View itemView = holder.getItemView();
        // Each null check on the item view or on a found child skips only that step and does not
        // fail the bind.
        if (itemView != null) {
            ImageView locationImageView = (ImageView) itemView.findViewById(R.id.imageView);
            if (locationImageView != null) {
                locationImageView.setBackgroundResource(R.drawable.ic_location);
            }
        }

        itemView = holder.getItemView();
        if (itemView != null) {
            TextView placeDescTextView = (TextView) itemView.findViewById(R.id.placeDescTextView);
            if (placeDescTextView != null) {
                placeDescTextView.setText(location.getDescription());
            }
        }

        itemView = holder.getItemView();
        if (itemView != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The details request is asynchronous, so the next line hides the search view
                    // before the camera moves.
                    LocationSuggestionAdapter.this.loadPlaceDetails(location.getPlaceId());
                    ChooseListingAddressActivity activity = LocationSuggestionAdapter.getActivity(LocationSuggestionAdapter.this);
                    activity.setSearchVisible(false);
                }
            });
        }
    }

    @NotNull
    @Override
    public LocationSuggestionAdapter.LocationViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_search_recyclerview_item_layout, parent, false);
        return new LocationSuggestionAdapter.LocationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.locations.size();
    }

    /**
     * The holder only keeps the inflated row view; the adapter looks up the children again on each
     * bind.
     */
    public static final class LocationViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final View itemView;

        public LocationViewHolder(@Nullable View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @NotNull
        public final View getItemView() {
            return this.itemView;
        }
    }
}
