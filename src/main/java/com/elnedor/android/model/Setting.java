/*
 * Holds one setting_value string read by Gson, defaulting to "" when absent.
 */
package com.elnedor.android.model;

import com.google.gson.annotations.SerializedName;

public final class Setting {

    @SerializedName("setting_value") private final String value;

    public Setting() {
        value = "";
    }

    public final String getValue() {
        return value;
    }

}
