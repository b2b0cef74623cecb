/*
 * Draws clustered map markers: each single marker takes its icon, title and snippet from its
 * MapMarker item, and every cluster is tinted with the app's main colour.
 */
package com.elnedor.android.ui.customvievs;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.MarkerOptions;
import com.elnedor.android.App;
import com.elnedor.android.R;
import com.elnedor.android.model.MapMarker;

public final class MapClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<MapMarker> {
    public MapClusterRenderer(Context context, com.google.android.gms.maps.GoogleMap map,
            com.google.maps.android.clustering.ClusterManager<MapMarker> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected int getColor(int i) {
        // The argument is ignored, so clusters of any size get the same colour, and the context
        // comes from the App singleton rather than the one given to the constructor.
        Context context = App.Companion.getApp().getContext();
        return ContextCompat.getColor(context, R.color.main_color);
    }

    @Override
    protected void onBeforeClusterItemRendered(MapMarker markerClusterItem, MarkerOptions markerOptions) {
        markerOptions.icon(markerClusterItem.getIcon());
        markerOptions.snippet(markerClusterItem.getSnippet());
        markerOptions.title(markerClusterItem.getTitle());
        super.onBeforeClusterItemRendered(markerClusterItem, markerOptions);
    }
}
