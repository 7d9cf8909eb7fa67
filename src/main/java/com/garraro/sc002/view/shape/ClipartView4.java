package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Clipart 4: a rounded rectangle.
 */
public class ClipartView4 extends ClipartShapeView {

	public ClipartView4(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		float r = Math.min(w, h) / 5;
		path.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
	}
}
