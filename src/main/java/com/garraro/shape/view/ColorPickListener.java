/*
 * Callback receiving each color chosen on the free color picker.
 */
package com.garraro.shape.view;

/**
 * 颜色选择控件自由颜色点击接口
 *
 */
public interface ColorPickListener {
    void onColorPicked(int color);
}
