package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 16: a trapezoid.
 */
public class ClipartView16 extends ClipartShapeView {

	public ClipartView16(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		outline(path, w, h, 0.25f, 0, 0.75f, 0, 1, 1, 0, 1);
	}
}
