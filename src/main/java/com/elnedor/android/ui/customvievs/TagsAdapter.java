/*
 * RecyclerView adapter that shows a list of strings with one inflated tag item per entry; the
 * count and the text at each position come straight from the list passed in.
 */
package com.elnedor.android.ui.customvievs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.android.R;
import com.elnedor.android.ResourceIds;

import java.util.ArrayList;

public final class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> {
    /**
     * The caller's list itself, not a copy; every count and bind reads it.
     */
    private final ArrayList<String> tags;

    public TagsAdapter(ArrayList<String> tagsArrayList) {
        super();
        this.tags = tagsArrayList;
    }

    public static final class TagViewHolder extends RecyclerView.ViewHolder {
        public TagViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(TagViewHolder tagViewHolder, int i) {
        Object obj = this.tags.get(i);
        String text = (String) obj;
        View view = tagViewHolder.itemView;
        TextView tagView = (TextView) view.findViewById(R.id.tvTag);
        // If the inflated item has no tvTag view, the holder is left unchanged instead of failing.
        if (tagView != null) {
            tagView.setText(text);
        }
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false applies its layout params and leaves
        // attaching to the RecyclerView.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tag_recyclerview, viewGroup, false);
        return new TagViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }
}
