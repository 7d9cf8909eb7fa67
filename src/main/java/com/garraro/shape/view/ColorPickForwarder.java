/*
 * Relays each color from the free picker to the grid view's color-change listener.
 */
package com.garraro.shape.view;

class ColorPickForwarder implements ColorPickListener {
    final ColorGridView owner;

    ColorPickForwarder(ColorGridView colorgridview) {
        owner = colorgridview;
    }

    public void onColorPicked(int color) {
        owner.colorListener.onColorChanged(color);
    }
}
