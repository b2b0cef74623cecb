/*
 * ListingParcel is a listing with a code, text fields and a featured flag that travels through an
 * Android Parcel. writeToParcel and the Parcel constructor use the same order: int code, six
 * strings around a byte flag, note last. The mask constructor replaces chosen arguments with
 * defaults, and the no-arg constructor uses it to clear everything.
 */
package com.elnedor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ListingParcel implements Parcelable {
    /**
     * Android locates this static field to rebuild ListingParcel objects from a Parcel.
     */
    public static final Creator CREATOR = new Creator(null);
    private int code;
    private String title;
    private String subtitle;
    private String address;
    private String phone;
    private String email;
    private boolean featured;
    private String note;

    public ListingParcel() {
        // Mask 255 sets all eight bits (1+2+...+128), so code is 0, featured is false and every
        // string is null.
        this(0, null, null, null, null, null, false, null, 255, null);
    }

    public final String getEmail() {
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isFeatured() {
        return featured;
    }

    /**
     * Constructs an instance of [ListingParcel]
     *
     * @param code The code of the listing
     * @param title The title of the listing
     * @param subtitle The subtitle of the listing
     * @param address The address of the listing
     * @param phone The phone number of the listing
     * @param email The email address of the listing
     * @param featured Tells whether a listing is featured
     * @param note The note about the listing
     */
    public ListingParcel(int code, String title, String subtitle,
                         String address, String phone,
                         String email, boolean featured, String note) {
        super();
        this.code = code;
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.featured = featured;
        this.note = note;
    }

    public ListingParcel(int code, String title, String subtitle,
                         String address, String phone,
                         String email, boolean featured, String notes, int mask, DefaultConstructorMarker marker) {
        // Each bit drops one argument in parameter order: 1 code, 2 title, 4 subtitle, 8 address,
        // 16 phone, 32 email, 64 featured, 128 note. For example, mask 6 nulls title and subtitle
        // but keeps the rest.
        this(((mask & 1) != 0) ? 0 : code, ((mask & 2) != 0) ? null : title,
                ((mask & 4) != 0) ? null : subtitle, ((mask & 8) != 0) ? null : address,
                ((mask & 16) != 0) ? null : phone, ((mask & 32) != 0) ? null : email,
                ((mask & 64) != 0) ? false : featured,
                ((mask & 128) != 0) ? null : notes);
    }

    public ListingParcel(Parcel parcel) {
        // Java evaluates arguments left to right, so these reads consume the Parcel in the same
        // order writeToParcel wrote it. Any nonzero byte becomes true.
        this(parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readByte() != 0, parcel.readString());
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(code);
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeString(address);
        parcel.writeString(phone);
        parcel.writeString(email);
        // Parcel here stores the flag as a byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (featured ? 1 : 0));
        parcel.writeString(note);
    }

    public static final class Creator implements Parcelable.Creator<ListingParcel> {
        private Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public ListingParcel createFromParcel(Parcel parcel) {
            return new ListingParcel(parcel);
        }

        @Override
        public ListingParcel[] newArray(int size) {
            return new ListingParcel[size];
        }
    }
}
