/*
 * Caches a grid row's ColorView, so recycled rows skip another lookup.
 */
package com.garraro.shape.view;

/**
 * 颜色选择项ViewHolder
 * 
 */
class ColorViewHolder {
    ColorView colorView;
    final ColorGridView owner;

    ColorViewHolder(ColorGridView colorgridview) {
        this.owner = colorgridview;
    }
}
