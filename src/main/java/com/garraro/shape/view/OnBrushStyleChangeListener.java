/*
 * Callback reporting the brush style index picked in BrushStyleChooser.
 */
package com.garraro.shape.view;

/**
 * 画笔样式变化回调
 *
 */
public interface OnBrushStyleChangeListener {
    public void onStyleChanged(int style);
}
