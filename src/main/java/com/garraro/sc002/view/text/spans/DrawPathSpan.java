package com.garraro.sc002.view.text.spans;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import com.garraro.shape.view.ScrawlData;

import java.util.Iterator;

/**
 * A handwritten glyph standing in for one character of text. Its strokes are scaled to the
 * height of the text and drawn in the glyph's own colour; colour, size and flags live in the
 * ScrawlData, so they go with the path data into the note file.
 */
public class DrawPathSpan extends ReplacementSpan {

	private final ScrawlData path;

	public DrawPathSpan(ScrawlData path) {
		this.path = path;
	}

	public ScrawlData getPath() {
		return path;
	}

	public String getPathData() {
		return path.serialize();
	}

	public int getColor() {
		return path.getColor();
	}

	public void setColor(int color) {
		path.setColor(color);
	}

	public int getTextSize() {
		return path.getFontSize();
	}

	/**
	 * A glyph is drawn as it was written: never bold, italic or underlined.
	 */
	public int getTypeface() {
		return Typeface.NORMAL;
	}

	public boolean isUnderline() {
		return false;
	}

	public void setHidden(boolean hidden) {
		path.setHidden(hidden);
	}

	public void setSelectable(boolean selectable) {
		path.setSelectable(selectable);
	}

	public void setEditable(boolean editable) {
		path.setEditable(editable);
	}

	private RectF getStrokeBounds() {
		RectF bounds = new RectF();
		if (path.hasRect()) {
			bounds.set(path.getBounds());
		} else {
			RectF one = new RectF();
			for (Iterator it = path.toPaths(new Matrix()).iterator(); it.hasNext();) {
				((Path) it.next()).computeBounds(one, true);
				bounds.union(one);
			}
		}
		return bounds;
	}

	private float getScale(Paint paint) {
		return paint.getTextSize() / Math.max(1f, getStrokeBounds().height());
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		if (fm != null) {
			paint.getFontMetricsInt(fm);
		}
		return (int) Math.ceil(getStrokeBounds().width() * getScale(paint)) + 4;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		if (path.isHidden()) {
			return;
		}
		RectF bounds = getStrokeBounds();
		float scale = getScale(paint);
		Matrix m = new Matrix();
		m.setTranslate(-bounds.left, -bounds.top);
		m.postScale(scale, scale);
		m.postTranslate(x + 2, y - paint.getTextSize());
		Paint p = new Paint(paint);
		p.setColor(path.getColor());
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(Math.max(1f, path.getLineWidth() * scale));
		for (Iterator it = path.toPaths(m).iterator(); it.hasNext();) {
			canvas.drawPath((Path) it.next(), p);
		}
	}
}
