package com.elnedor.android.ui.customvievs;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.h;
import com.elnedor.android.App;
import com.elnedor.android.R;
import com.elnedor.android.model.MapMarker;

public final class MapClusterRenderer extends d.b.d.a.g.e.b_2<MapMarker> {
    public MapClusterRenderer(Context context, com.google.android.gms.maps.c_2 map,
            d.b.d.a.g.c_2<MapMarker> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected int C(int i) {
        // The colour is read from the application context on every call, so this does not depend
        // on the context given to the constructor.
        Context context = App.Companion.getAppLazy().getContext();
        return ContextCompat.getColor(context, R.color.main_color);
    }

    @Override
    protected void F(MapMarker markerClusterItem, h markerOptions) {
        // The item's icon, snippet and title are set on the options before the base call receives
        // them.
        markerOptions.r(markerClusterItem.getIcon());
        markerOptions.w(markerClusterItem.getSnippet());
        markerOptions.x(markerClusterItem.getTitle());
        super.F(markerClusterItem, markerOptions);
    }
}
