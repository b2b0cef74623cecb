// Stand-in for the Google Maps client: the map renderer is a host these machines lack.
package com.google.android.gms.maps.model;

/** A latitude/longitude rectangle; it may cross the 180th meridian (southwest.longitude > northeast.longitude). */
public final class LatLngBounds {
    /**
     * Unlike the Maps SDK class, there is no builder() or including() here, and the type is not
     * Parcelable.
     */
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest == null || northeast == null) throw new NullPointerException("null corner");
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false;
        double w = southwest.longitude, e = northeast.longitude, x = point.longitude;
        return w <= e ? (w <= x && x <= e) : (x >= w || x <= e);
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        double w = southwest.longitude, e = northeast.longitude;
        return new LatLng(lat, w <= e ? (w + e) / 2 : (w + e + 360) / 2);
    }

    @Override public boolean equals(Object o) {
        return o instanceof LatLngBounds && southwest.equals(((LatLngBounds) o).southwest)
                && northeast.equals(((LatLngBounds) o).northeast);
    }

    @Override public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
