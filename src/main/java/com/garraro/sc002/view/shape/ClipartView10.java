package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 10: a hexagon.
 */
public class ClipartView10 extends ClipartShapeView {

	public ClipartView10(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		polygon(path, w, h, 6, 0);
	}
}
