package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 0: a straight line.
 */
public class ClipartView0 extends ClipartShapeView {

	public ClipartView0(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		path.moveTo(0, h / 2);
		path.lineTo(w, h / 2);
	}
}
