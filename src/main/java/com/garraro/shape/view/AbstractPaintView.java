package com.garraro.shape.view;

import android.content.Context;
import android.view.View;

/**
 * Base for drawing views with a settable stroke width, stroke color and canvas fill color.
 * Subclasses keep all three values.
 */
public abstract class AbstractPaintView extends View {

	public AbstractPaintView(Context context) {
		super(context);
	}

	/**
	 * Gets the paint width.
	 * 
	 * @return The paint width.
	 */
	public abstract float getPaintWidth();

	/**
	 * Sets the paint width.
	 * 
	 * @param paintWidth
	 *            The paint width to set.
	 */
	public abstract void setPaintWidth(float paintWidth);

	/**
	 * Gets the paint color.
	 * 
	 * @return The paint color.
	 */
	public abstract int getPaintColor();

	/**
	 * Sets the paint color.
	 * 
	 * @param paintColor
	 *            The paint color to set.
	 */
	public abstract void setPaintColor(int paintColor);

	/**
	 * Gets the fill color of the canvas.
	 * 
	 * @return The fill color.
	 */
	public abstract int getFillColor();

	/**
	 * Sets the fill color of the canvas.
	 * 
	 * @param fillColor
	 *            The fill color to set.
	 */
	public abstract void setFillColor(int fillColor);
}
