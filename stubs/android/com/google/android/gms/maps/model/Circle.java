// Stand-in for the Google Maps client: the map renderer is a host these machines lack.
package com.google.android.gms.maps.model;

public final class Circle {
    private final OverlayStore store;
    final LatLng center;
    final double radius;
    final int fillColor;
    final int strokeColor;
    final float strokeWidth;

    Circle(OverlayStore store, CircleOptions options) {
        this.store = store;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
    public void remove() { store.remove(this); }
}
