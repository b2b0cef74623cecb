/*
 * Property is a listing read by Gson from JSON: id, owner id, room counts, price, title and image
 * URLs. It also has an isLast flag, the only field with a setter, so callers can mark the final
 * item themselves.
 */
package com.elnedor.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class Property {
    /**
     * Ids, counts and price are kept as text defaulting to "0". Callers must parse them before
     * doing arithmetic.
     */
    @SerializedName("id") private String id = "0";
    @SerializedName("user_id") private String ownerId = "0";
    @SerializedName("bathrooms") private String bathrooms = "0";
    @SerializedName("bedrooms") private String bedrooms = "0";
    @SerializedName("price") private String price = "0";
    @SerializedName("property_title") private String title = "";
    /**
     * Left unset by the constructor, so it is false unless the JSON or setLast sets it.
     */
    @SerializedName("isLast") private boolean last ;
    @SerializedName("images") private ArrayList<String> images = new ArrayList();

    public Property() {

    }

    public final String getBathrooms() {
        return this.bathrooms;
    }

    public final String getBedrooms() {
        return bedrooms;
    }

    public final String getId() {
        return this.id;
    }

    public final ArrayList<String> getImages() {
        return this.images;
    }

    public final String getPrice() {
        return price;
    }

    public final String getTitle() {
        return title;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final boolean isLast() {
        return this.last;
    }

    public final void setLast(boolean last) {
        this.last = last;
    }

}
