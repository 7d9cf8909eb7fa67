package com.garraro.sc002.view.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.garraro.shape.view.AbstractPaintView;

/**
 * A clipart shape filled with the fill colour and outlined with the paint colour and width. Each
 * subclass gives the outline of its shape for the view's size.
 */
public abstract class ClipartShapeView extends AbstractPaintView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private float paintWidth = 4;
	private int paintColor = Color.BLACK;
	private int fillColor = Color.TRANSPARENT;

	public ClipartShapeView(Context context) {
		super(context);
	}

	/** Adds the shape's outline, within 0..w and 0..h, to the path. */
	protected abstract void buildPath(Path path, float w, float h);

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paintWidth / 2;
		path.reset();
		buildPath(path, getWidth() - paintWidth, getHeight() - paintWidth);
		path.offset(inset, inset);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(paintWidth);
		paint.setColor(paintColor);
		canvas.drawPath(path, paint);
	}

	/**
	 * A closed outline of n points on the ellipse in w x h, starting at the top; with inner > 0
	 * every second point sits at that fraction of the radius, which makes a star of n / 2 points.
	 */
	static void polygon(Path path, float w, float h, int n, float inner) {
		for (int i = 0; i < n; i++) {
			double a = -Math.PI / 2 + 2 * Math.PI * i / n;
			float r = (inner > 0 && i % 2 == 1) ? inner : 1;
			float x = (float) (w / 2 + r * w / 2 * Math.cos(a));
			float y = (float) (h / 2 + r * h / 2 * Math.sin(a));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
	}

	/** A closed outline through the given points, as fractions of w and h. */
	static void outline(Path path, float w, float h, float... xy) {
		path.moveTo(xy[0] * w, xy[1] * h);
		for (int i = 2; i < xy.length; i += 2) {
			path.lineTo(xy[i] * w, xy[i + 1] * h);
		}
		path.close();
	}

	@Override
	public float getPaintWidth() {
		return paintWidth;
	}

	@Override
	public void setPaintWidth(float paintWidth) {
		this.paintWidth = paintWidth;
	}

	@Override
	public int getPaintColor() {
		return paintColor;
	}

	@Override
	public void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
	}

	@Override
	public int getFillColor() {
		return fillColor;
	}

	@Override
	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
}
