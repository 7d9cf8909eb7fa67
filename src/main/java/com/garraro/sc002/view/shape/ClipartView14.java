package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Path;

/**
 * Clipart 14: a heart.
 */
public class ClipartView14 extends ClipartShapeView {

	public ClipartView14(Context context) {
		super(context);
	}

	@Override
	protected void buildPath(Path path, float w, float h) {
		path.moveTo(w / 2, h);
		path.cubicTo(-w / 4, h / 2, w / 8, -h / 4, w / 2, h / 4);
		path.cubicTo(w * 7 / 8, -h / 4, w * 5 / 4, h / 2, w / 2, h);
		path.close();
	}
}
