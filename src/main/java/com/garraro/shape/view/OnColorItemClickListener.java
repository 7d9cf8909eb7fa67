/*
 * Callback for preset grid color clicks; the grid passes -1 as position.
 */
package com.garraro.shape.view;

/**
 * 颜色选择控件前景色点击接口
 *
 */
public interface OnColorItemClickListener {
    void onColorItemClick(int position, int color);

}
