package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 12: a five-pointed star.
 */
public class ClipartView12 extends ClipartShapeView {

	public ClipartView12(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		polygon(path, w, h, 10, 0.4f);
	}
}
