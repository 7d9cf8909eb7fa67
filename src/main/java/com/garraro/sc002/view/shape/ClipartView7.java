package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 7: a right triangle.
 */
public class ClipartView7 extends ClipartShapeView {

	public ClipartView7(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		outline(path, w, h, 0, 0, 1, 1, 0, 1);
	}
}
