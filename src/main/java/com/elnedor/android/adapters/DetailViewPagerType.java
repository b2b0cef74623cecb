/*
 * Enum whose one constant, ORANGE, pairs a title string with the detail pager's item layout, which
 * getLayoutRes returns.
 */
package com.elnedor.android.adapters;

import com.elnedor.android.R;

public enum DetailViewPagerType {
    ORANGE(R.string.detail, R.layout.item_property_viewpager_layout);


    private int layoutRes = 0;

    DetailViewPagerType(int titleRes, int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getLayoutRes() {
        return this.layoutRes;
    }
}
