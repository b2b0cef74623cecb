/*
 * Holds one category's id and name as read from JSON by Gson; both start as empty strings and keep
 * that value when a key is absent.
 */
package com.elnedor.android.model;

import com.google.gson.annotations.SerializedName;

public final class Category {
    @SerializedName("id")
    private String id = "";

    @SerializedName("name")
    private String name = "";

    public Category() {
        super();
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }
}
