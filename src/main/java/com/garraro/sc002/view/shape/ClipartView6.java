package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 6: a triangle.
 */
public class ClipartView6 extends ClipartShapeView {

	public ClipartView6(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		outline(path, w, h, 0.5f, 0, 1, 1, 0, 1);
	}
}
