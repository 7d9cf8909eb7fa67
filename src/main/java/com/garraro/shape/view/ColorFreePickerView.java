package com.garraro.shape.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The free colour field below the grid: hue runs left to right; the upper half fades from white
 * to the full hue and the lower half from the full hue to black. Lifting the finger reports the
 * colour under it.
 */
public class ColorFreePickerView extends View {
    private static final int[] HUES = {0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff,
            0xff0000ff, 0xffff00ff, 0xffff0000};
    private final Paint paint = new Paint();
    private ColorPickListener listener;

    public ColorFreePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorClick(ColorPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float half = getHeight() / 2f;
        paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, getHeight(), paint);
        paint.setShader(new LinearGradient(0, 0, 0, half, Color.WHITE, Color.TRANSPARENT,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, half, paint);
        paint.setShader(new LinearGradient(0, half, 0, getHeight(), Color.TRANSPARENT,
                Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, half, w, getHeight(), paint);
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorPicked(colorAt(event.getX(), event.getY()));
        }
        return true;
    }

    int colorAt(float x, float y) {
        float fx = Math.max(0f, Math.min(1f, x / Math.max(1, getWidth())));
        float fy = Math.max(0f, Math.min(1f, y / Math.max(1, getHeight())));
        float[] hsv = {fx * 360f % 360f, 1f, 1f};
        if (fy < 0.5f) {
            hsv[1] = fy * 2f;
        } else {
            hsv[2] = (1f - fy) * 2f;
        }
        return Color.HSVToColor(hsv);
    }
}
