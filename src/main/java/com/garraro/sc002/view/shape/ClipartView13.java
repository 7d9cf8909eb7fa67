package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 13: a six-pointed star.
 */
public class ClipartView13 extends ClipartShapeView {

	public ClipartView13(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		polygon(path, w, h, 12, 0.55f);
	}
}
