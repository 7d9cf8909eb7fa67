/*
 * Fills a grid with clip-art images from one of three static arrays on SelectClipArtActivity,
 * chosen by the category given at construction. getCount and getView branch on the same category
 * field, so both read the same array. A category other than 0, 1 or 2 counts CLIP_ART_0 but sets
 * no image.
 */
package com.garraro.notes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class ClipArtAdapter
extends BaseAdapter {
    final SelectClipArtActivity activity;
    int category;

    public ClipArtAdapter(SelectClipArtActivity activity, int inCategory) {
        super();
        this.activity = activity;
        this.category = inCategory;
    }

    @Override
    public int getCount() {
        // CLIP_ART_0's length is the fallback count for any other category value.
        int arrays = SelectClipArtActivity.CLIP_ART_0.length;
        if (this.category == 0) {
            arrays = SelectClipArtActivity.CLIP_ART_0.length;
        } else if (this.category == 1) {
            arrays = SelectClipArtActivity.CLIP_ART_1.length;
        } else if (this.category == 2) {
            arrays = SelectClipArtActivity.CLIP_ART_2.length;
        }
        return arrays;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ClipArtViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply the root layout params
            // from R.layout.clip_art.
            convertView = this.activity.getLayoutInflater().inflate(R.layout.clip_art, null);
            holder = new ClipArtViewHolder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.grid_item);
            // The holder keeps the image view lookup, so recycled cells skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ClipArtViewHolder)convertView.getTag();
        }
        // The image is set on every call because a recycled cell still shows the previous
        // position's picture.
        if (this.category == 0) {
            holder.imageView.setImageResource(SelectClipArtActivity.CLIP_ART_0[position]);
        } else if (this.category == 1) {
            holder.imageView.setImageResource(SelectClipArtActivity.CLIP_ART_1[position]);
        } else if (this.category == 2) {
            holder.imageView.setImageResource(SelectClipArtActivity.CLIP_ART_2[position]);
        }
        return convertView;
    }
}
