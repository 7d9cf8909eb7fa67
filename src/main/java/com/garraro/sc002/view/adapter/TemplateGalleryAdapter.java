package com.garraro.sc002.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.garraro.notes.TemplateSelectActivity;
import com.garraro.sc002.template.TemplateResources;

/**
 * The template categories of TemplateSelectActivity's gallery: each cell shows a category's first
 * template above its name. Item and id are the category index.
 */
public class TemplateGalleryAdapter extends BaseAdapter {
    private final TemplateSelectActivity activity;

    public TemplateGalleryAdapter(TemplateSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return TemplateResources.templateNameIds.length;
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
        TextView v;
        if (convertView == null) {
            v = new TextView(activity);
            v.setLayoutParams(new Gallery.LayoutParams(-2, -2));
            v.setPadding(16, 8, 16, 8);
        } else {
            v = (TextView) convertView;
        }
        v.setText(TemplateResources.templateNameIds[position]);
        v.setCompoundDrawablesWithIntrinsicBounds(0, TemplateResources.getImageId(position, 0), 0, 0);
        return v;
    }
}
