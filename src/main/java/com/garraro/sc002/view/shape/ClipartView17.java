package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 17: a cross.
 */
public class ClipartView17 extends ClipartShapeView {

	public ClipartView17(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		outline(path, w, h, 0.35f, 0, 0.65f, 0, 0.65f, 0.35f, 1, 0.35f, 1, 0.65f, 0.65f, 0.65f, 0.65f, 1, 0.35f, 1, 0.35f, 0.65f, 0, 0.65f, 0, 0.35f, 0.35f, 0.35f);
	}
}
