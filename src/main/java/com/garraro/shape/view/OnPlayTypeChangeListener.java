/*
 * Callback for the transition type index, 0 to 5, picked in TransitionTypeChooser.
 */
package com.garraro.shape.view;

/**
 * 选择播放效果视图中，类型选择变化回调
 *
 */
public interface OnPlayTypeChangeListener {
    public void onTypeSelected(int type);
}
