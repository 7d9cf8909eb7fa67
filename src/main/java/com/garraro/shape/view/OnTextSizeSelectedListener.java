/*
 * Receives the size parsed from the entry picked in TextSizeChooser's list.
 */
package com.garraro.shape.view;

public interface OnTextSizeSelectedListener {

	void onSizeSelected(int paramInt);

}
