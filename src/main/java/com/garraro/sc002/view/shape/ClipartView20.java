package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 20: an arrow pointing up.
 */
public class ClipartView20 extends ClipartShapeView {

	public ClipartView20(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		outline(path, w, h, 0.3f, 1, 0.3f, 0.4f, 0, 0.4f, 0.5f, 0, 1, 0.4f, 0.7f, 0.4f, 0.7f, 1);
	}
}
