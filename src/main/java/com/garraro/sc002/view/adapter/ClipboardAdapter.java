package com.garraro.sc002.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garraro.notes.R;

import java.util.List;

/**
 * Grid adapter of the clipboard popup: one preview bitmap (from ClipboardCache.getBitmaps) per
 * copied object, in the order they were copied.
 */
public class ClipboardAdapter extends BaseAdapter {
    private Context context;
    private List items;

    public ClipboardAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.clipboard_item_size);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        imageView.setImageBitmap((Bitmap) items.get(position));
        return imageView;
    }
}
