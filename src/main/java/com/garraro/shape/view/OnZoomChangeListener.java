package com.garraro.shape.view;

/**
 * 可以缩放的视图变化时发送回调消息
 *
 */
public interface OnZoomChangeListener {
    /**
     * @param zoom	缩放因子
     * @param cx	原点x坐标
     * @param cy	原点y坐标
     */
    void onZoomChanged(float zoom, float cx, float cy);
}
