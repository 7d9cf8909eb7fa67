package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 21: an arrow pointing down.
 */
public class ClipartView21 extends ClipartShapeView {

	public ClipartView21(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		outline(path, w, h, 0.3f, 0, 0.3f, 0.6f, 0, 0.6f, 0.5f, 1, 1, 0.6f, 0.7f, 0.6f, 0.7f, 0);
	}
}
