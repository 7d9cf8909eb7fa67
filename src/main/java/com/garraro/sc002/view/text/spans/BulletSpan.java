package com.garraro.sc002.view.text.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * A bullet drawn in the leading margin of the first line of a paragraph, in the shape its
 * BulletStyle names.
 */
public class BulletSpan implements LeadingMarginSpan {

	private final BulletStyle style;

	public BulletSpan(BulletStyle style) {
		this.style = style;
	}

	public BulletStyle getStyle() {
		return style;
	}

	@Override
	public int getLeadingMargin(boolean first) {
		return style == BulletStyle.None ? 0 : 48;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
			int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
		if (style == BulletStyle.None || ((Spanned) text).getSpanStart(this) != start) {
			return;
		}
		// the shape fills a square of about a third of the text size, centred on the x-height
		float r = p.getTextSize() / 6;
		float cx = x + dir * 2 * r;
		float cy = baseline - p.getTextSize() / 3;
		Paint.Style oldStyle = p.getStyle();
		p.setStyle(style.name().startsWith("Filled") ? Paint.Style.FILL : Paint.Style.STROKE);
		Path path = new Path();
		switch (style) {
		case FilledCircle:
		case HollowCircle:
			path.addCircle(cx, cy, r, Path.Direction.CW);
			break;
		case FilledSquare:
		case HollowSquare:
			path.addRect(cx - r, cy - r, cx + r, cy + r, Path.Direction.CW);
			break;
		default:
			// diamond, triangle and pentacle: corners evenly round the centre, the star
			// joining every second corner
			int n = style.name().endsWith("Diamond") ? 4 : style.name().endsWith("Triangle") ? 3 : 5;
			int step = n == 5 ? 2 : 1;
			for (int i = 0; i < n; i++) {
				double a = -Math.PI / 2 + 2 * Math.PI * i * step / n;
				float px = cx + (float) (r * Math.cos(a));
				float py = cy + (float) (r * Math.sin(a));
				if (i == 0) {
					path.moveTo(px, py);
				} else {
					path.lineTo(px, py);
				}
			}
			path.close();
			break;
		}
		c.drawPath(path, p);
		p.setStyle(oldStyle);
	}
}
