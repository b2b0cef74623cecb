/*
 * MapBounds keeps a Maps LatLngBounds together with two separate corner points given as
 * latitude/longitude pairs. getBounds returns the stored bounds, while getCenter works only from
 * the corners.
 */
package com.elnedor.android.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class MapBounds {

    private final double lat1;
    private final double lng1;
    private final double lat2;
    private final double lng2;
    private final LatLngBounds bounds;

    public MapBounds(LatLngBounds bounds, double lat1, double lng1,
                     double lat2, double lng2) {
        this.bounds = bounds;
        this.lat1 = lat1;
        this.lng1 = lng1;
        this.lat2 = lat2;
        this.lng2 = lng2;
    }

    public final void reset(double value) {
    }


    public final LatLng getCenter() {
        // The second pair is passed as the southwest corner and the first as the northeast.
        // LatLngBounds rejects a southwest latitude above the northeast one, so lat2 must not
        // exceed lat1.
        LatLng latLng2 = new LatLng(lat2, lng2);
        LatLng latLng1 = new LatLng(lat1, lng1);
        LatLng latLng = new LatLngBounds(latLng2, latLng1).getCenter();
        return latLng;
    }

    public final LatLngBounds getBounds() {
        return bounds;
    }
}
