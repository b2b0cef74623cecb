/*
 * Gallery carries a title and a list of strings that Gson reads from the long_name and types keys.
 * The nested Listing is a business record that can be passed through an Android Parcel. Its
 * writeToParcel and Parcel constructor must agree on field order: nine private text fields, then
 * eight public location fields. Its CREATOR rebuilds Listing objects and arrays of them.
 */
package com.elnedor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Gallery {

    /**
     * Defaults to "" and an empty list, so a missing key never yields null.
     */
    @SerializedName("long_name")
    private String title = "";
    @SerializedName("types")
    private ArrayList<String> items = new ArrayList();

    public Gallery() {
    }


    public final String getTitle() {
        return this.title;
    }

    public final ArrayList<String> getItems() {
        return this.items;
    }


public final static class Listing implements Parcelable {
    /**
     * Android looks up this static CREATOR field to unparcel Listing objects. The null marker only
     * selects the public constructor.
     */
    public static final Creator CREATOR = new Creator(null);

    private String name ="";
            private String address ="";
            private String summary ="";
            private String category ="";
            private String phone ="";
            private String email ="";
            /**
             * Review count and rating are text, not numbers, and start at "0".
             */
            private String  reviewCount ="0";
            private String website ="";
            private String rating = "0";

    /**
     * The location fields are public and have no accessors. They are parceled after the nine
     * private fields in exactly this order.
     */
    public String county = "", state = "", city = "", zipcode = "", street = "", streetNo = "", latitude = "", longitude = "";

    public  Listing() {

    }

    public final String getSummary() {
        return this.summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getName() {
        return this.name;
    }

    public final String getRating() {
        return rating;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final String getReviewCount() {
        return this.reviewCount;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRating(String rating) {
        this.rating = rating;
    }

    public final void setWebsite(String website) {
        this.website = website;
    }

    public final void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeString(summary);
        parcel.writeString(category);
        parcel.writeString(phone);
        parcel.writeString(email);
        parcel.writeString(rating);
        parcel.writeString(reviewCount);
        parcel.writeString(website);
        // The array fixes the order county, state, city, zipcode, street, streetNo, latitude,
        // longitude. The constructor reads them back in that order, so changing one side alone
        // shifts every later value.
        for (String part : new String[]{county, state, city, zipcode, street, streetNo, latitude, longitude}) {
            parcel.writeString(part);
        }
    }


    /**
     * Reads fields in the order writeToParcel wrote them; note rating comes before reviewCount.
     * The first nine pass through String.valueOf, so a null string read back becomes the text
     * "null". The eight location fields are assigned directly and may come back null.
     */
    public Listing(Parcel parcel) {
        this();
        this.name = String.valueOf(parcel.readString());
        this.address = String.valueOf(parcel.readString());
        this.summary = String.valueOf(parcel.readString());
        this.category = String.valueOf(parcel.readString());
        this.phone = String.valueOf(parcel.readString());
        this.email = String.valueOf(parcel.readString());
        this.rating = String.valueOf(parcel.readString());
        this.reviewCount = String.valueOf(parcel.readString());
        this.website =  String.valueOf(parcel.readString());
        this.county = parcel.readString();
        this.state = parcel.readString();
        this.city = parcel.readString();
        this.zipcode = parcel.readString();
        this.street = parcel.readString();
        this.streetNo = parcel.readString();
        this.latitude = parcel.readString();
        this.longitude = parcel.readString();
    }

    public final static class Creator implements Parcelable.Creator<Listing> {
        private Creator() {

        }

        /**
         * The marker is ignored. This only delegates to the private constructor.
         */
        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public Listing createFromParcel(Parcel parcel) {
            return new Listing(parcel);
        }

        @Override
        public Listing[] newArray(int size) {
            return new Listing[size];
        }
    }

}
}
