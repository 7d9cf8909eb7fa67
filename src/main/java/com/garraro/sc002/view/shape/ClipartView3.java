package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 3: a rectangle.
 */
public class ClipartView3 extends ClipartShapeView {

	public ClipartView3(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		path.addRect(0, 0, w, h, Path.Direction.CW);
	}
}
