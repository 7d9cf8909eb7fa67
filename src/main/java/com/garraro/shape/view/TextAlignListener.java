package com.garraro.shape.view;

/**
 * 
 * 
 * A listener will be called when text align changes.
 * 
 *
 */
public interface TextAlignListener {

	/**
	 * Called when the text align changed.
	 * 
	 * @param newAlign
	 *            The new align to be applied.
	 */
	void onAlignSelected(int newAlign);

}
