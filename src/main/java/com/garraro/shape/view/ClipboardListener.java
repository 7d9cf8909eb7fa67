/*
 * Callback receiving the grid position of a clicked clipboard item.
 */
package com.garraro.shape.view;

/**
 * 剪贴板条目点击接口
 *
 */
public interface ClipboardListener {
	public void onClipboardItemClick(int position);

}
