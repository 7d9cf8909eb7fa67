package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 22: a speech bubble.
 */
public class ClipartView22 extends ClipartShapeView {

	public ClipartView22(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		outline(path, w, h, 0, 0, 1, 0, 1, 0.75f, 0.45f, 0.75f, 0.2f, 1, 0.25f, 0.75f, 0, 0.75f);
	}
}
