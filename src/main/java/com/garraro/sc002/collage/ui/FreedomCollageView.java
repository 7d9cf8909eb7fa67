package com.garraro.sc002.collage.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.garraro.notes.NotesApplication;

import java.util.ArrayList;

/**
 * The free layout: the picked pictures lie scattered over the background and are dragged around
 * with a finger; the one touched comes to the top.
 */
public class FreedomCollageView extends View {
    private Bitmap[] pictures;
    private RectF[] frames;
    /** Picture indexes from bottom to top. */
    private final ArrayList<Integer> order = new ArrayList<Integer>();
    private int paintColor = Color.WHITE;
    private int longClickId = -1;
    private int longClick = 0;
    private float downX, downY, lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public FreedomCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes scaled copies of the application's picked bitmaps, each at most half the view, laid
     * from the top left to the bottom right.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap[] picked = ((NotesApplication) getContext().getApplicationContext()).getCollageBitmaps();
        if (pictures != null || picked == null || w <= 0 || h <= 0) {
            return;
        }
        int n = picked.length;
        pictures = new Bitmap[n];
        frames = new RectF[n];
        for (int i = 0; i < n; i++) {
            pictures[i] = scaledCopy(picked[i], w / 2, h / 2);
            float fw = pictures[i] == null ? 0 : pictures[i].getWidth();
            float fh = pictures[i] == null ? 0 : pictures[i].getHeight();
            float left = n > 1 ? (w - fw) * i / (n - 1) : 0;
            float top = n > 1 ? (h - fh) * i / (n - 1) : 0;
            frames[i] = new RectF(left, top, left + fw, top + fh);
            order.add(i);
        }
    }

    private static Bitmap scaledCopy(Bitmap src, int maxW, int maxH) {
        if (src == null) {
            return null;
        }
        float scale = Math.min(maxW / (float) src.getWidth(), maxH / (float) src.getHeight());
        int w = Math.max(1, (int) (src.getWidth() * scale));
        int h = Math.max(1, (int) (src.getHeight() * scale));
        Bitmap copy = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(copy).drawBitmap(src, null, new RectF(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return copy;
    }

    public void setBorderColor(int color) {
        setPaintColor(color);
    }

    public void setPaintColor(int color) {
        paintColor = color;
        invalidate();
    }

    /** The picture under the last touch, -1 when it was on none. */
    public int getLongClickId() {
        return longClickId;
    }

    /** 1 when the last touch dragged its picture: the long press then replaces nothing. */
    public int getLongClick() {
        return longClick;
    }

    public void replacePicture(String path, int index) {
        if (pictures == null || index < 0 || index >= pictures.length) {
            return;
        }
        Bitmap loaded = BitmapLoader.load(getContext(), path);
        if (loaded == null) {
            return;
        }
        pictures[index] = scaledCopy(loaded, getWidth() / 2, getHeight() / 2);
        loaded.recycle();
        RectF f = frames[index];
        f.set(f.left, f.top, f.left + pictures[index].getWidth(), f.top + pictures[index].getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(paintColor);
        for (int i : order) {
            if (pictures[i] != null) {
                canvas.drawBitmap(pictures[i], null, frames[i], paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            longClick = 0;
            longClickId = -1;
            for (int k = order.size() - 1; k >= 0; k--) {
                if (frames[order.get(k)].contains(x, y)) {
                    longClickId = order.remove(k);
                    order.add(longClickId);
                    break;
                }
            }
            downX = lastX = x;
            downY = lastY = y;
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            if (longClickId != -1) {
                frames[longClickId].offset(x - lastX, y - lastY);
                if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    longClick = 1;
                }
                invalidate();
            }
            lastX = x;
            lastY = y;
            break;
        default:
            break;
        }
        super.onTouchEvent(event);
        return true;
    }
}
