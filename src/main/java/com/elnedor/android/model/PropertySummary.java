/*
 * PropertySummary is the compact property record Gson reads from JSON: ids, room counts, price,
 * title, one image and coordinates. Every field has a non-null default and only a getter.
 */
package com.elnedor.android.model;

import com.google.gson.annotations.SerializedName;

public final class PropertySummary {
    @SerializedName("id")  private String id = "0";
    @SerializedName("user_id")  private String userId = "0";
    @SerializedName("bathrooms")  private String bathrooms = "0";
    @SerializedName("bedrooms") private String bedrooms = "0";
    @SerializedName("price") private String price = "0";
    @SerializedName("property_title")  private String title = "";
    @SerializedName("image")  private String image = "";
    /**
     * Latitude and longitude are strings defaulting to "0". A missing position therefore reads as
     * 0,0 rather than null, and the values must be parsed before being used as numbers.
     */
    @SerializedName("longitude") private String longitude = "0";
    @SerializedName("latitude")  private String latitude = "0";




    public PropertySummary() {

    }

    public final String getBathrooms() {
        return this.bathrooms;
    }

    public final String getBedrooms() {
        return this.bedrooms;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final String getLongitude() {
        return longitude;
    }

    public final String getPrice() {
        return price;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUserId() {
        return userId;
    }
}
