/*
 * Callback receiving a color from the grid's free picker, via ColorPickForwarder.
 */
package com.garraro.shape.view;

/**
 * 颜色选择控件背景色点击接口
 */
public interface OnColorChangeListener {

    void onColorChanged(int newColor);
}
