/*
 * Callback that reports a single boolean when something changes.
 */
package com.garraro.shape.view;

public interface OnChangedListener {
	public abstract void onChanged(boolean flag);
}
