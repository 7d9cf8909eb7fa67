/*
 * Callback that receives a new x and y position as floats.
 */
package com.garraro.shape.view;

public interface ZoomPositionListener {
	void onPositionChanged(float x, float y);
}
