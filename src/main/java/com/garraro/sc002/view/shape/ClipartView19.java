package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 19: an arrow pointing left.
 */
public class ClipartView19 extends ClipartShapeView {

	public ClipartView19(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		outline(path, w, h, 1, 0.3f, 0.4f, 0.3f, 0.4f, 0, 0, 0.5f, 0.4f, 1, 0.4f, 0.7f, 1, 0.7f);
	}
}
