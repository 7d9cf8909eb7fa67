/*
 * Gallery adapter that shows each paper background from the set-background activity's static array
 * as the background of an ImageView, with a fixed selection overlay as its image.
 */
package com.garraro.notes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class TextboxBackgroundGalleryAdapter extends BaseAdapter
{
	final TextboxSetBackgroundActivity activity;
    private final Context context;

    public TextboxBackgroundGalleryAdapter(TextboxSetBackgroundActivity textboxsetbackgroundactivity, Context context1)
    {
        activity = textboxsetbackgroundactivity;
        context = context1;
    }

    public int getCount()
    {
        return TextboxSetBackgroundActivity.paperBackgrounds.length;
    }

    public Object getItem(int i)
    {
        // The item is the boxed position.
        return i;
    }

    public long getItemId(int i)
    {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ImageView imageview;
        if(view == null)
        {
            imageview = new ImageView(context);
            // Each side is -2, which is ViewGroup.LayoutParams.WRAP_CONTENT.
            imageview.setLayoutParams(new android.widget.Gallery.LayoutParams(-2, -2));
            imageview.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
            // The overlay image is set only when the view is created; recycled views keep it.
            imageview.setImageResource(R.drawable.note_select_wallpaper);
        } else
        {
            imageview = (ImageView)view;
        }
        // The background is set on every bind, so a recycled view shows its new position's paper.
        imageview.setBackgroundResource(TextboxSetBackgroundActivity.paperBackgrounds[i]);
        return imageview;
    }
}
