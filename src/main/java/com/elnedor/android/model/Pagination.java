/*
 * Holds the next_page and total_page numbers that Gson reads from a paged response. Both are 0
 * when absent.
 */
package com.elnedor.android.model;

import com.google.gson.annotations.SerializedName;

public final class Pagination {
    @SerializedName("next_page") private int nextPage;
    @SerializedName("total_page") private int totalPage;

    public Pagination() {

    }

    public final int getNextPage() {
        return this.nextPage;
    }

    public final int getTotalPage() {
        return this.totalPage;
    }
}
