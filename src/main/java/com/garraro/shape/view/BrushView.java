package com.garraro.shape.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garraro.notes.NotesApplication;
import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.device.SimpleCallback;

import java.util.ArrayList;

/**
 * The scrawl layer of a page. The drawing is the page's saved scrawl image (the source) with the
 * strokes drawn since it was loaded on top, kept as BrushEntry records so the last one can be
 * taken back; an entry without points clears the drawing. Each finished stroke and each clear is
 * recorded with the note's action manager (NOTE_BRUSH_ADDSTROKE, NOTE_BRUSH_CLEARSTROKES), whose
 * undo and redo come back through the editor as clearDrawing/restoreBitmap and addStroke.
 * The drawing is kept at the view's size divided by the scale set with setScale.
 */
public class BrushView extends View {
    private Bitmap source;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private final ArrayList<BrushEntry> strokes = new ArrayList<BrushEntry>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float scale = 1.0f;
    private int color = Color.BLACK;
    private float brushWidth = 8;
    private float eraserWidth = 30;
    private boolean eraser = false;
    private int penType = 0;
    private boolean editable = false;
    private boolean drawingEnabled = true;
    private boolean pending = false;
    private SimpleCallback contentListener;
    // The stroke being drawn: its points in drawing coordinates, its path and paint.
    private ArrayList<Float> points;
    private final Path path = new Path();
    private Paint strokePaint;
    private Bitmap beforeErase;

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(float scale) {
        this.scale = scale;
        createBitmap(getWidth(), getHeight());
    }

    public void setWidth(int width) {
        brushWidth = width;
    }

    public float getBrushWidth() {
        return brushWidth;
    }

    public void setEarserWidth(int width) {
        eraserWidth = width;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEarser(boolean enable) {
        eraser = enable;
    }

    public boolean getEraserEnable() {
        return eraser;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * 0 brush, 1 marker (see-through, square ends), 2 pen (half width), 3 pencil (a third of the
     * width, lighter).
     */
    public void setPenType(int type) {
        penType = type;
    }

    public int getPenType() {
        return penType;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Turns drawing by touch on or off; off also drops what is drawn, so a reused layer starts
     * blank for the next page.
     */
    public void setDrawingEnabled(boolean enabled) {
        drawingEnabled = enabled;
        if (!enabled) {
            reset(false);
        }
    }

    public void setOnContentChange(SimpleCallback callback) {
        contentListener = callback;
    }

    /**
     * The page's saved scrawl image, stretched over the drawing. Strokes drawn before are
     * dropped.
     */
    public void setSourceBitmap(Bitmap image) {
        source = image;
        strokes.clear();
        pending = false;
        render();
    }

    /**
     * Drops the drawing and its strokes, as for a new page; with notify the content listener
     * hears of it.
     */
    public void reset(boolean notify) {
        points = null;
        beforeErase = null;
        path.reset();
        source = null;
        strokes.clear();
        pending = false;
        render();
        if (notify) {
            notifyContentChanged();
        }
    }

    /**
     * Forgets the strokes kept for taking back; the drawing stays as it is.
     */
    public void clearStrokes() {
        strokes.clear();
    }

    /**
     * Wipes the drawing. With record the clear is recorded for undo, with the wiped drawing when
     * there was one.
     */
    public void clear(boolean record) {
        finishStroke();
        boolean hadContent = !isEmpty();
        Bitmap before = (record && hadContent && bitmap != null) ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
        strokes.add(new BrushEntry(this, null, null));
        pending = true;
        render();
        if (record) {
            recordAction(ActionCommand.NOTE_BRUSH_CLEARSTROKES, Integer.valueOf(currentPage()), Boolean.valueOf(hadContent), before);
        }
        notifyContentChanged();
    }

    /**
     * True when nothing is drawn: no source image and no pen stroke, or a clear after the last
     * pen stroke. Eraser strokes do not count.
     */
    public boolean isEmpty() {
        for (int i = strokes.size() - 1; i >= 0; i--) {
            BrushEntry entry = strokes.get(i);
            if (entry.data == null) {
                return true;
            }
            if (entry.paint.getXfermode() == null) {
                return false;
            }
        }
        return source == null;
    }

    public boolean isDrawing() {
        return points != null;
    }

    /**
     * True when the drawing changed since its page was loaded.
     */
    public boolean isPending() {
        return pending;
    }

    /**
     * A copy of the drawing, or null before the view has a size.
     */
    public Bitmap getBitmap() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Draws a stroke (an array of x, y pairs) into the drawing with the paint at the given alpha.
     */
    public void drawStroke(Object strokePoints, Paint paint, int alpha) {
        if (bitmapCanvas == null || !(strokePoints instanceof float[])) {
            return;
        }
        float[] xy = (float[]) strokePoints;
        Path stroke = new Path();
        for (int i = 0; i + 1 < xy.length; i += 2) {
            if (i == 0) {
                stroke.moveTo(xy[0], xy[1]);
            } else {
                stroke.lineTo(xy[i], xy[i + 1]);
            }
        }
        if (xy.length == 2) {
            // A tap draws a dot.
            stroke.lineTo(xy[0] + 0.1f, xy[1]);
        }
        Paint p = new Paint(paint);
        p.setAlpha(alpha);
        bitmapCanvas.drawPath(stroke, p);
        invalidate();
    }

    /**
     * Adds a stroke again (redo).
     */
    public void addStroke(Object strokePoints, Paint paint, boolean erased) {
        strokes.add(new BrushEntry(this, strokePoints, paint));
        pending = true;
        drawStroke(strokePoints, paint, paint.getAlpha());
        notifyContentChanged();
    }

    /**
     * Takes the last stroke or clear back (undo).
     */
    public void clearDrawing() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            pending = true;
            render();
            notifyContentChanged();
        }
    }

    /**
     * Undoes an eraser stroke or a clear: takes it back, or, when the strokes are no longer kept
     * (the page was reloaded), puts back the drawing from before it.
     */
    public void restoreBitmap(Bitmap before) {
        if (!strokes.isEmpty()) {
            clearDrawing();
        } else if (before != null) {
            source = before;
            pending = true;
            render();
            notifyContentChanged();
        }
    }

    /**
     * Ends the stroke being drawn, if any, and records it.
     */
    public void finishStroke() {
        if (points == null) {
            return;
        }
        float[] xy = new float[points.size()];
        for (int i = 0; i < xy.length; i++) {
            xy[i] = points.get(i);
        }
        Paint paint = strokePaint;
        Bitmap before = beforeErase;
        points = null;
        beforeErase = null;
        path.reset();
        strokes.add(new BrushEntry(this, xy, paint));
        pending = true;
        drawStroke(xy, paint, paint.getAlpha());
        if (before != null) {
            recordAction(ActionCommand.NOTE_BRUSH_ADDSTROKE, xy, paint, Integer.valueOf(currentPage()), Boolean.TRUE, before);
        } else {
            recordAction(ActionCommand.NOTE_BRUSH_ADDSTROKE, xy, paint, Integer.valueOf(currentPage()), Boolean.FALSE);
        }
        notifyContentChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || !drawingEnabled || bitmapCanvas == null) {
            return false;
        }
        float x = event.getX() / scale;
        float y = event.getY() / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                finishStroke();
                strokePaint = createPaint();
                if (eraser) {
                    beforeErase = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
                points = new ArrayList<Float>();
                points.add(x);
                points.add(y);
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (points == null) {
                    return false;
                }
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addPoint(event.getHistoricalX(h) / scale, event.getHistoricalY(h) / scale);
                }
                addPoint(x, y);
                if (eraser) {
                    // The eraser clears the drawing as it goes.
                    bitmapCanvas.drawPath(path, strokePaint);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (points != null) {
                    addPoint(x, y);
                    finishStroke();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                points = null;
                beforeErase = null;
                path.reset();
                render();
                break;
            default:
                break;
        }
        return true;
    }

    private void addPoint(float x, float y) {
        points.add(x);
        points.add(y);
        path.lineTo(x, y);
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (eraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(eraserWidth / scale);
            return paint;
        }
        paint.setColor(color);
        float width = brushWidth;
        switch (penType) {
            case 1:
                paint.setAlpha(0x80);
                paint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            case 2:
                width = brushWidth / 2;
                break;
            case 3:
                width = brushWidth / 3;
                paint.setAlpha(0xb0);
                break;
            default:
                break;
        }
        paint.setStrokeWidth(Math.max(1, width) / scale);
        return paint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createBitmap(w, h);
    }

    private void createBitmap(int w, int h) {
        int bw = (int) (w / scale);
        int bh = (int) (h / scale);
        if (bw <= 0 || bh <= 0 || (bitmap != null && bitmap.getWidth() == bw && bitmap.getHeight() == bh)) {
            return;
        }
        bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        render();
    }

    /**
     * Draws the source and then every kept stroke again.
     */
    private void render() {
        if (bitmap == null) {
            return;
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        if (source != null && !source.isRecycled()) {
            bitmapCanvas.drawBitmap(source, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bitmapPaint);
        }
        for (BrushEntry entry : strokes) {
            if (entry.data == null) {
                bitmap.eraseColor(Color.TRANSPARENT);
            } else {
                drawStroke(entry.data, entry.paint, entry.paint.getAlpha());
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (points != null && !eraser) {
            canvas.drawPath(path, strokePaint);
        }
        canvas.restore();
    }

    private void notifyContentChanged() {
        if (contentListener != null) {
            contentListener.invoke();
        }
    }

    private int currentPage() {
        Context context = getContext();
        return context instanceof NoteViewEditorActivity ? ((NoteViewEditorActivity) context).getCurrentPageIndex() : 0;
    }

    private static void recordAction(ActionCommand command, Object... parameters) {
        ActionManager manager = NotesApplication.getInstance().openSession(false, null, null);
        if (manager != null) {
            manager.execute(command, parameters);
        }
    }
}
