package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 9: a pentagon.
 */
public class ClipartView9 extends ClipartShapeView {

	public ClipartView9(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		polygon(path, w, h, 5, 0);
	}
}
