/*
 * Compound view that inflates a title and a tag list into itself and fills them in
 * setTitleAndTags, which wraps the string list in a TagsAdapter. Child views are found through a
 * per-id cache that is filled on first lookup.
 */
package com.elnedor.android.ui.customvievs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;

public final class RTagsRecyclerView extends LinearLayout {

    /**
     * Maps Integer view ids to child views already found; it is created on first use in
     * findViewCached.
     */
    private HashMap viewCache;

    public RTagsRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflates with this as root, so the layout's views become children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.rv_tags_recyclerview,this);
    }

    // Looks up a child view by id once and keeps it for later calls.
    public View findViewCached(int i) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) return view;
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public final void setTitleAndTags(String str, ArrayList<String> tagsArrayList) {
        TextView tvTitle = (TextView) findViewCached(R.id.tvTitle);
        tvTitle.setText(str);
        RecyclerView rvTags = (RecyclerView) findViewCached(R.id.rvTags);
        rvTags.setAdapter(new TagsAdapter(tagsArrayList));
        RecyclerView rvTagsLayout = (RecyclerView) findViewCached(R.id.rvTags);
        // Two spans with orientation 0 (horizontal), so tags flow into two rows that scroll
        // sideways.
        rvTagsLayout.setLayoutManager(new StaggeredGridLayoutManager(2, 0));
    }

}
