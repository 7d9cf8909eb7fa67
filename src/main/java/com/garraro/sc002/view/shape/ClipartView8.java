package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 8: a diamond.
 */
public class ClipartView8 extends ClipartShapeView {

	public ClipartView8(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		outline(path, w, h, 0.5f, 0, 1, 0.5f, 0.5f, 1, 0, 0.5f);
	}
}
