/*
 * Receives a symbol index from 0 to 4 and that symbol's selected state before the click.
 */
package com.garraro.shape.view;

public interface OnSymbolSelectedListener {
	public abstract void onSymbolClicked(int index, boolean isChecked);

}
