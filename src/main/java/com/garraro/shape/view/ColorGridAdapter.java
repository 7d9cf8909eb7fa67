/*
 * Feeds the owning ColorGridView's shared color table into a grid, showing a window of colors
 * whose start depends on the owner's style. Style 16 starts at index 0 and any other style at
 * index 1, and the count is the table length minus one. With 15 colors, style 16 shows entries 0
 * to 13 and other styles show 1 to 14. Each cell's click listener carries the table index, not the
 * grid position.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garraro.notes.R;

class ColorGridAdapter extends BaseAdapter {
    final ColorGridView owner;

    public ColorGridAdapter(ColorGridView colorgridview, int colors[],
            Context context, int defaultcolor) {
        this.owner = colorgridview;
        // If a listener is already set, reports a default color: colors[0] for style 16, otherwise
        // colors[1].
        if (owner.itemClickListener != null) {
            int color = owner.style == 16 ? ColorGridView.colors[0]
                    : ColorGridView.colors[1];
            owner.itemClickListener.onColorItemClick(-1, color);
        }

    }

    public int getCount() {
        return ColorGridView.colors == null ? 0 : ColorGridView.colors.length - 1;

    }

    public Object getItem(int i) {
        int start = (owner.style == 16 ? i : i + 1);
        return ColorGridView.colors == null ? null : Integer
                .valueOf(ColorGridView.colors[start]);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup viewgroup) {
        ColorViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) owner.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.color_view, null);
            holder = new ColorViewHolder(owner);
            holder.colorView = (ColorView) convertView
                    .findViewById(R.id.color_item);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        // Same shift as getItem, e.g. grid position 0 maps to colors[1] unless style is 16.
        int start = (owner.style == 16 ? i : i + 1);
        holder.colorView.setParam(ColorGridView.colors[start]);
        holder.colorView.setOnClickListener(new ColorItemClickListener(this, start));
        return convertView;
    }
}
