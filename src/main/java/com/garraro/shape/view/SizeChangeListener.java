package com.garraro.shape.view;

/**
 * 
 * 
 * A listener will be called when size of the stroke or text changes.
 * 
 *
 */
public interface SizeChangeListener {

	/**
	 * Called when the size changed.
	 * 
	 * @param newSize
	 *            The new size to be applied.
	 */
	void onSizeChanged(int newSize);

}
