package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 24: an eight-pointed star.
 */
public class ClipartView24 extends ClipartShapeView {

	public ClipartView24(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		polygon(path, w, h, 16, 0.6f);
	}
}
