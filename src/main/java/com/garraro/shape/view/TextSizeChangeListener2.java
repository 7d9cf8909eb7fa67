package com.garraro.shape.view;

public interface TextSizeChangeListener2 {

	/**
	 * Receives the chosen size, parsed from its entry name.
	 */
	void onSizeSelected(int paramInt);

}
