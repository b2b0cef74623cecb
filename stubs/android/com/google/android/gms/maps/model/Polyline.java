// Stand-in for the Google Maps client: the map renderer is a host these machines lack.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final OverlayStore store;
    List<LatLng> points;
    final float width;
    final int color;

    Polyline(OverlayStore store, PolylineOptions options) {
        this.store = store;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); store.changed(); }
    public void remove() { store.remove(this); }
}
