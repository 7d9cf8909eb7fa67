package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 11: an octagon.
 */
public class ClipartView11 extends ClipartShapeView {

	public ClipartView11(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		polygon(path, w, h, 8, 0);
	}
}
