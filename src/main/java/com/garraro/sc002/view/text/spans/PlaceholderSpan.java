package com.garraro.sc002.view.text.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * The to-do check box at the start of a line. It stands in for one character; its text, "todo"
 * or "done", is what the note file keeps (placeholder:span) and decides whether a tick is drawn.
 */
public class PlaceholderSpan extends ReplacementSpan {

	static final String TODO = "todo";
	static final String DONE = "done";

	private final String text;

	public PlaceholderSpan(String text) {
		this.text = text;
	}

	public String getPlaceholderText() {
		return text;
	}

	@Override
	public int getSize(Paint paint, CharSequence chars, int start, int end, Paint.FontMetricsInt fm) {
		if (fm != null) {
			paint.getFontMetricsInt(fm);
		}
		return (int) (paint.getTextSize() * 1.2f);
	}

	@Override
	public void draw(Canvas canvas, CharSequence chars, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		float size = paint.getTextSize() * 0.8f;
		float left = x + paint.getTextSize() * 0.1f;
		float boxTop = y - size;
		Paint p = new Paint(paint);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(Math.max(2f, size / 10));
		canvas.drawRect(left, boxTop, left + size, y, p);
		if (DONE.equals(text)) {
			canvas.drawLine(left + size * 0.2f, boxTop + size * 0.5f, left + size * 0.45f, y - size * 0.2f, p);
			canvas.drawLine(left + size * 0.45f, y - size * 0.2f, left + size * 0.85f, boxTop + size * 0.15f, p);
		}
	}
}
