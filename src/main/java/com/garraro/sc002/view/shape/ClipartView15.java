package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 15: a parallelogram.
 */
public class ClipartView15 extends ClipartShapeView {

	public ClipartView15(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		outline(path, w, h, 0.25f, 0, 1, 0, 0.75f, 1, 0, 1);
	}
}
