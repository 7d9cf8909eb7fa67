package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 2: a line with arrow heads at both ends.
 */
public class ClipartView2 extends ClipartShapeView {

	public ClipartView2(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		path.moveTo(0, h / 2);
		path.lineTo(w, h / 2);
		path.moveTo(w - h, 0);
		path.lineTo(w, h / 2);
		path.lineTo(w - h, h);
		path.moveTo(h, 0);
		path.lineTo(0, h / 2);
		path.lineTo(h, h);
	}
}
