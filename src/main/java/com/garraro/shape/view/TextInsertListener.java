package com.garraro.shape.view;

/**
 * 
 * 
 * A listener will be called when text to be inserted.
 * 
 *
 */
public interface TextInsertListener {

	/**
	 * Called while a item is selected.
	 * 
	 * @param paramInt
	 *            id used to tag the item will be selected.
	 */
	void onInsertSelected(int paramInt);

}
