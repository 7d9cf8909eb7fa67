package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 23: a four-pointed star.
 */
public class ClipartView23 extends ClipartShapeView {

	public ClipartView23(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		polygon(path, w, h, 8, 0.35f);
	}
}
