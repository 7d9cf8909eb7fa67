package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Clipart 5: an ellipse.
 */
public class ClipartView5 extends ClipartShapeView {

	public ClipartView5(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		path.addOval(new RectF(0, 0, w, h), Path.Direction.CW);
	}
}
