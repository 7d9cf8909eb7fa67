/*
 * Click handler for one grid cell that holds the color table index chosen by the adapter; on click
 * it reports that color with position -1 if a listener is set.
 */
package com.garraro.shape.view;

import android.view.View;

class ColorItemClickListener implements android.view.View.OnClickListener {
    final ColorGridAdapter adapter;
    private final int position;

    ColorItemClickListener(ColorGridAdapter adpater, int i) {

        adapter = adpater;
        position = i;
    }

    public void onClick(View view) {
        if (adapter.owner.itemClickListener != null) {
            adapter.owner.itemClickListener.onColorItemClick(-1,
                    ColorGridView.colors[position]);
        }
    }
}
