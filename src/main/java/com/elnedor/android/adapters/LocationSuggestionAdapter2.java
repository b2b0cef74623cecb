/*
 * Fills a RecyclerView with place suggestions and shows each one's description, with an icon
 * picked by its recent flag. Tapping a row saves that suggestion into the user database as a
 * recent search with flag "1". It then asks WebService for the place's details by its place id and
 * hides the activity's search bar. When a reply with status "OK" arrives, the map camera moves to
 * the place's coordinates. The holder's click handler relies on bind having set the suggestion and
 * the activity, and bind is also the only place the click listener is attached.
 */
package com.elnedor.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.elnedor.android.App;
import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;
import com.elnedor.android.data.UserDatabaseHelper;
import com.elnedor.android.data.WebService;
import com.elnedor.android.model.RecentSearch;
import com.elnedor.android.ui.activities.PropertiesMapsActivity;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's list and activity as given, so rows reflect that list at the time each one is
 * bound.
 */
public final class LocationSuggestionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final java.util.ArrayList<com.elnedor.android.model.RecentSearch> locationSuggestions;
    private final PropertiesMapsActivity activity;

    /**
     * Holds one row; bind fills selectedSuggestion and activity, which onClick and the details
     * callback read later.
     */
    public static final class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecentSearch selectedSuggestion;
        private PropertiesMapsActivity activity;
        private View itemView;

        public LocationViewHolder(View view) {
            super(view);
            this.itemView = view;
        }


        /**
         * Runs asynchronously. The callback acts only when there is no error, the body is
         * non-null, it has both "status" and "result", and status equals "OK". Any other reply
         * leaves the map where it is without any message.
         */
        public final void fetchPlaceDetails(String str) {
            WebService.INSTANCE.fetchPlaceDetails(str, new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception error, String response) {
                    try {
                        if (error == null && response != null) {
                            JSONObject locationDetailJson = new JSONObject(response);
                            if (locationDetailJson.has("status") && locationDetailJson.has("result")) {
                                if (locationDetailJson.getString("status").equals("OK")) {
                                    JSONObject result = locationDetailJson.getJSONObject("result");
                                    // The path result.geometry.location must exist with numeric
                                    // lat and lng. A missing key throws JSONException, which the
                                    // catch below drops.
                                    JSONObject geoMetry = result.getJSONObject("geometry");
                                    JSONObject locationObj = geoMetry.getJSONObject("location");
                                    LatLng latLng = new LatLng(locationObj.getDouble("lat"), locationObj.getDouble("lng"));
                                    // The activity is read through the holder when the reply
                                    // arrives, not when the request starts.
                                    PropertiesMapsActivity activity = getActivity(LocationViewHolder.this);
                                    // The camera moves to the result's lat and lng at a fixed zoom
                                    // of 12.
                                    activity.moveCameraTo(locationObj.getDouble("lat"), locationObj.getDouble("lng"), 12.0f);
                                }
                            }
                        }
                    } catch (JSONException jsonException) {
                        // A reply without the expected keys is dropped like any other unusable one.
                    }
                }



            });
        }

        @Override
        public void onClick(View view) {
            // A new helper is built on each tap from the application context rather than the
            // activity.
            UserDatabaseHelper userDatabaseHelper = new UserDatabaseHelper(App.Companion.getApp().getContext());

            RecentSearch recentSearch = selectedSuggestion;
            String description = recentSearch.getDescription();
            RecentSearch recentSearch2 = selectedSuggestion;
            String placeId = recentSearch2.getPlaceId();

            // Stored with recent "1", the flag that makes bind show the recent icon when this
            // entry is listed again.
            userDatabaseHelper.insertUser(new RecentSearch(description, placeId, "1"));

            RecentSearch recentSearch4 = selectedSuggestion;
            // The search bar is hidden right after the request starts, and the camera moves later,
            // once the reply comes back.
            fetchPlaceDetails(recentSearch4.getPlaceId());
            PropertiesMapsActivity propertiesMapsActivity = activity;
            propertiesMapsActivity.toggleSearchBar(false);
        }

        /**
         * Static accessor that the anonymous callback in fetchPlaceDetails uses to reach the
         * holder's activity.
         */
        public static final PropertiesMapsActivity getActivity(LocationViewHolder locationViewHolder) {
            return locationViewHolder.activity;
        }

        /**
         * Called on every bind, including when a recycled holder is reused, so the fields and
         * listener always match the row now shown.
         */
        public final void bind(RecentSearch recentSearch, PropertiesMapsActivity propertiesMapsActivity) {
            this.selectedSuggestion = recentSearch;
            this.activity = propertiesMapsActivity;

            this.itemView.setOnClickListener(this);
            /*Description*/
            TextView textView = (TextView) this.itemView.findViewById(R.id.placeDescTextView);
            textView.setText(recentSearch.getDescription());
            /*Set Icon*/
            if (recentSearch.getRecent().equals("1")) {
                ((ImageView) this.itemView.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.ic_recent);
            } else {
                ((ImageView) this.itemView.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.ic_location);
            }
        }
    }

    public LocationSuggestionAdapter2(java.util.ArrayList<com.elnedor.android.model.RecentSearch> arrayList, PropertiesMapsActivity propertiesMapsActivity) {
        this.locationSuggestions = arrayList;
        this.activity = propertiesMapsActivity;
    }

    @Override
    public int getItemCount() {
        return this.locationSuggestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast below works because onCreateViewHolder only ever creates LocationViewHolder.
        com.elnedor.android.model.RecentSearch locationSugesstionStorage = this.locationSuggestions.get(position);
        RecentSearch locationSugesstionStorage2 = locationSugesstionStorage;
        ((LocationViewHolder) viewHolder).bind(locationSugesstionStorage2, this.activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent still supplies layout params.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.location_search_recyclerview_item_layout, viewGroup, false);
        return new LocationViewHolder(inflate);
    }

}
