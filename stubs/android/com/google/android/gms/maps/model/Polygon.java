// Stand-in for the Google Maps client: the map renderer is a host these machines lack.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final OverlayStore store;
    final List<LatLng> points;
    final float strokeWidth;
    final int strokeColor;

    Polygon(OverlayStore store, PolygonOptions options) {
        this.store = store;
        this.points = new ArrayList<>(options.getPoints());
        this.strokeWidth = options.getStrokeWidth();
        this.strokeColor = options.getStrokeColor();
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void remove() { store.remove(this); }
}
