package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 1: a line with an arrow head at its end.
 */
public class ClipartView1 extends ClipartShapeView {

	public ClipartView1(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		path.moveTo(0, h / 2);
		path.lineTo(w, h / 2);
		path.moveTo(w - h, 0);
		path.lineTo(w, h / 2);
		path.lineTo(w - h, h);
	}
}
