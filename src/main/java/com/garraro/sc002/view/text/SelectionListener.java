package com.garraro.sc002.view.text;

/**
 * Receives the cursor position once the style fields at it have been read.
 */
public interface SelectionListener {

	/**
	 * <p>Called when selection changed</p>
	 * @param pos the cursor pos<br>
	 */
	void onSelectionChanged(int pos);

}
