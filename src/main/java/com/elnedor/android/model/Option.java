/*
 * Holds an id and name pair filled by Gson from JSON. The constructor sets both final fields to
 * "", and that value remains when a key is absent.
 */
package com.elnedor.android.model;

import com.google.gson.annotations.SerializedName;

public final class Option {
    @SerializedName("id")
    private final String id;

    @SerializedName("name")
    private final String name;

    public Option() {
        super();
        this.id = "";
        this.name = "";
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }
}
