/*
 * Grid adapter that shows every shape image listed in the shape-path activity's static resource
 * array, with one cell per entry and a cached ImageView per cell.
 */
package com.garraro.notes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class ShapePathAdapter extends BaseAdapter
{

    ShapePathAdapter(SelectShapePathActivity selectshapepathactivity)
    {
        activity = selectshapepathactivity;
    }

    public int getCount()
    {
        // The count is the length of the static resource array, so the grid never holds more cells
        // than there are shape images.
        return SelectShapePathActivity.shapeResIds.length;
    }

    public Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ShapeViewHolder shapeviewholder;
        if(view == null)
        {
            // The layout is inflated only for a new cell; recycled cells reuse the ImageView
            // stored in their tag.
            view = activity.getLayoutInflater().inflate(R.layout.clip_art, null);
            shapeviewholder = new ShapeViewHolder();
            shapeviewholder.image = (ImageView)view.findViewById(R.id.grid_item);
            view.setTag(shapeviewholder);
        } else
        {
            shapeviewholder = (ShapeViewHolder)view.getTag();
        }
        // The image is set on every bind, so a recycled cell always shows its new position's
        // shape.
        shapeviewholder.image.setImageResource(SelectShapePathActivity.shapeResIds[i]);
        return view;
    }

    final SelectShapePathActivity activity;
}
