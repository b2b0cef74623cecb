/*
 * Enum whose one constant, ORANGE, pairs a preview title string with the preview pager's item
 * layout, which getLayoutRes returns.
 */
package com.elnedor.android.adapters;

import com.elnedor.android.R;

public enum PreviewViewPagerType {
    ORANGE(R.string.preview, R.layout.item_property_preview_viewpager);


    private int layoutRes = 0;

    PreviewViewPagerType(int titleRes, int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getLayoutRes() {
        return this.layoutRes;
    }
}
