package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 18: an arrow pointing right.
 */
public class ClipartView18 extends ClipartShapeView {

	public ClipartView18(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		outline(path, w, h, 0, 0.3f, 0.6f, 0.3f, 0.6f, 0, 1, 0.5f, 0.6f, 1, 0.6f, 0.7f, 0, 0.7f);
	}
}
