package com.garraro.shape.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One swatch of the colour grid: the colour fills the cell inside a grey frame, so white and
 * transparent cells stay visible.
 */
public class ColorView extends View {
    private final Paint paint = new Paint();
    private int color = Color.BLACK;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
    }
}
