// Stand-in for the recipient "chips" widget library: draws a recipient as a chip, its name on a
// rounded background, in place of the text it covers.
package com.garraro.sc002.view.chips;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class RecipientSpan extends ReplacementSpan {
    private String displayName;

    public RecipientSpan(Drawable drawable, ContactEntry entry, int offset) {
        this.displayName = entry.getDisplayName();
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (paint.measureText(displayName) + paint.getTextSize());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        int color = paint.getColor();
        float pad = paint.getTextSize() / 2;
        paint.setColor(0xFFD6E4F0);
        canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(displayName) + 2 * pad, bottom), pad, pad, paint);
        paint.setColor(color);
        canvas.drawText(displayName, x + pad, y, paint);
    }
}
