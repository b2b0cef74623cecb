/*
 * Holds company name, address, phone and about text that Gson fills from the company_* JSON keys,
 * exposed only through getters.
 */
package com.elnedor.android.model;

import com.google.gson.annotations.SerializedName;

public final class CompanyInfo {
    @SerializedName("company_name")  private final String name;
    @SerializedName("company_address")  private final String address;
    @SerializedName("company_phone")  private final String phone;
    @SerializedName("company_about")  private final String about;

    /**
     * Every field starts as the empty string, so a JSON key that Gson does not find leaves ""
     * instead of null.
     */
    public CompanyInfo() {
        name = "";
        address = "";
        phone = "";
        about = "";
    }

    public final String getAbout() {
        return about;
    }

    public final String getAddress() {
        return address;
    }

    public final String getName() {
        return name;
    }

    public final String getPhone() {
        return phone;
    }
}
