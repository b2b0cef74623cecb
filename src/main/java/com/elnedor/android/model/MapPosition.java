/*
 * Carries a named map location with latitude, longitude and zoom, filled by Gson from JSON. All
 * four values are strings, so a caller must parse the numbers itself. Each field starts as "" and
 * stays so when its key is missing.
 */
package com.elnedor.android.model;

import com.google.gson.annotations.SerializedName;

public final class MapPosition {
    @SerializedName("latitude")
    private String latitude = "";

    @SerializedName("longitude")
    private String longitude = "";

    @SerializedName("name")
    private String name = "";

    @SerializedName("zoom")
    private String zoom = "";

    public MapPosition() {
        super();
    }

    public final String getLatitude() {
        return this.latitude;
    }

    public final String getLongitude() {
        return this.longitude;
    }

    public final String getName() {
        return this.name;
    }

    public final String getZoom() {
        return this.zoom;
    }
}
