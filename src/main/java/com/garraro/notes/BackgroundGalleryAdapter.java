/*
 * Supplies a Gallery with one ImageView per entry of BackgroundSelectActivity.paperResources.
 * Every view draws the same foreground drawable over that entry's paper resource, which is set as
 * its background. Items and ids are just the position, so a selection maps back to paperResources
 * by index.
 */
package com.garraro.notes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class BackgroundGalleryAdapter
extends BaseAdapter {
    final BackgroundSelectActivity activity;
    private final Context context;

    public BackgroundGalleryAdapter(BackgroundSelectActivity activity, Context c) {
        this.activity = activity;
        this.context = c;
    }

    @Override
    public int getCount() {
        // The count follows the static array's length, so adding a paper resource adds a gallery
        // entry with no other change here.
        return BackgroundSelectActivity.paperResources.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView v;
        if (convertView == null) {
            v = new ImageView(this.context);
            // -2 is WRAP_CONTENT for both width and height.
            v.setLayoutParams(new Gallery.LayoutParams(-2, -2));
            v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            v.setImageResource(R.drawable.note_select_wallpaper);
        } else {
            v = (ImageView)convertView;
        }
        // The background is set on every call, not only for new views, because a recycled view
        // still carries the previous position's paper.
        v.setBackgroundResource(BackgroundSelectActivity.paperResources[position]);
        return v;
    }
}
