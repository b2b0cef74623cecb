/*
 * RecentSearch is a saved place suggestion: description and place id from JSON plus a recent
 * marker. The nested Contract names the SQL table and columns for storing these rows. It exposes
 * them both as static getters and through a shared Accessor instance.
 */
package com.elnedor.android.model;

import android.provider.BaseColumns;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RecentSearch {
        @SerializedName("description") private final String description;
        @SerializedName("place_id") private final String placeId;
        @SerializedName("recent") private  String recent;




    public RecentSearch(String description, String placeId,
                        String recent) {
        super();
        this.description = description;
        this.placeId = placeId;
        this.recent = recent;
    }

    public RecentSearch(String description, String placeId, String recent, int mask, DefaultConstructorMarker marker) {
        // Bit 1 replaces description with "", bit 2 replaces placeId with "", and bit 4 replaces
        // recent with "0".
        this(((mask & 1) != 0) ? "" : description,
                ((mask & 2) != 0) ? "" : placeId,
                ((mask & 4) != 0) ? "0" : recent);
    }


    public RecentSearch() {
        // Mask 7 is 1+2+4, so all three null arguments are dropped, giving "", "" and "0".
        this(null,
                null,
                null, 7, null);
    }

    public final String getDescription() {
        return description;
    }

    public final String getPlaceId() {
        return placeId;
    }

    public final String getRecent() {
        return recent;
    }

    public final void setRecent(String recent) {
        this.recent =  recent;
    }

    /**
     * Implementing BaseColumns adds the standard _ID and _COUNT column name constants alongside
     * the names declared here.
     */
    public static final class Contract implements BaseColumns {

        private static final String tableName = "locationSugesstionStorage";
        private final static String columnDescription = "description";
        private final static String columnPlaceId = "placeid";
        private final static String columnRecent = "recent";


        /**
         * Gives instance-style access to the same constant names the static getters return. The
         * null marker picks the public Accessor constructor.
         */
        public final static Accessor columns = new Accessor(null);

        public static final String getColumnDescription() {
            return columnDescription;
        }

        public static final String getColumnPlaceId() {
            return columnPlaceId;
        }

        public static final String getColumnRecent() {
            return columnRecent;
        }

        public static final String getTableName() {
            return tableName;
        }

        public final static class Accessor {
            public final String getDescription() {
                return columnDescription;
            }

            public final String getPlaceId() {
                return columnPlaceId;
            }

            public final String getRecent() {
                return columnRecent;
            }

            public final String getTableName() {
                return tableName;
            }

            private Accessor() {

            }

            public Accessor(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
}
