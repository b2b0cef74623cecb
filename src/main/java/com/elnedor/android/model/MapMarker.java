package com.elnedor.android.model;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 *
 * This is a model class which helps to generate custom map marker
 *
 */

public final class MapMarker implements ClusterItem {
    private BitmapDescriptor  icon;
    private final LatLng position;
    private int type;
    private String title;
    private String snippet;

    /**
     * Stores the icon for the marker
     */
    public final BitmapDescriptor  getIcon() {
        return icon;
    }

    /**
     * Constructs an instance of [MapMarker]
     *
     * @param icon The custom marker icon
     * @param latitude The latitude of the marker location
     * @param longitude The longitude of the marker location
     */
    public MapMarker(BitmapDescriptor  icon, double latitude, double longitude, int type) {
        this.icon = icon;
        // LatLng clamps latitude to -90..90 and wraps longitude into -180..180, so longitude 190
        // is stored as -170. Position is final and never changes afterwards.
        this.position = new LatLng(latitude, longitude);
        // Title and snippet always stay null because no setter exists, so cluster code calling
        // getTitle or getSnippet gets null.
        this.title = null;
        this.snippet = null;
        this.type = type;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    public final int getType() {
        return type;
    }
}
