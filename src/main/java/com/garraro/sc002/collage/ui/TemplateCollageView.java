package com.garraro.sc002.collage.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garraro.notes.NotesApplication;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lays the picked pictures out in cells: template 0 is a grid, 1 stacks rows, 2 puts columns side
 * by side. The cells are inset by the border, so the gaps show the background colour.
 */
public class TemplateCollageView extends View {
    private Bitmap[] bitmaps = new Bitmap[0];
    private int template = 0;
    private boolean isFreedom = false;
    private int paintColor = Color.WHITE;
    private int border = 2;
    private int longClickId = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();

    public TemplateCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, ArrayList picNames) {
        bitmaps = new Bitmap[picNames.size()];
    }

    /**
     * Takes copies of the bitmaps the application decoded for picNames, so they stay when the
     * application releases its own.
     */
    public void loadPicNames(Context context, ArrayList picNames) {
        Bitmap[] picked = ((NotesApplication) context.getApplicationContext()).getCollageBitmaps();
        bitmaps = new Bitmap[picNames.size()];
        for (int i = 0; picked != null && i < bitmaps.length && i < picked.length; i++) {
            if (picked[i] != null) {
                bitmaps[i] = picked[i].copy(Bitmap.Config.ARGB_8888, false);
            }
        }
        invalidate();
    }

    public void setTemplate(int template) {
        this.template = template;
        isFreedom = false;
        invalidate();
    }

    public void setIsFreedom(boolean isFreedom) {
        this.isFreedom = isFreedom;
    }

    public void setBorderColor(int color) {
        setPaintColor(color);
    }

    public void setPaintColor(int color) {
        paintColor = color;
        invalidate();
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setBrushSize(int size) {
        border = size;
        invalidate();
    }

    public int getBorder() {
        return border;
    }

    /** The picture under the last touch, -1 when it was on no cell. */
    public int getLongClickId() {
        return longClickId;
    }

    /** 1 while the freedom layout is in use: the long press then belongs to no template cell. */
    public int getLongClickState() {
        return isFreedom ? 1 : 0;
    }

    public void replaceBitmap(Bitmap bitmap, int index) {
        if (index < 0 || index >= bitmaps.length) {
            return;
        }
        bitmaps[index] = bitmap;
        invalidate();
    }

    public void saveToFile(String path) throws FileNotFoundException {
        Bitmap out = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(out));
        FileOutputStream stream = new FileOutputStream(path);
        out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out.recycle();
    }

    private Rect[] cells(int w, int h) {
        int n = bitmaps.length;
        Rect[] cells = new Rect[n];
        if (template == 1 || template == 2) {
            for (int i = 0; i < n; i++) {
                cells[i] = template == 1 ? new Rect(0, h * i / n, w, h * (i + 1) / n)
                        : new Rect(w * i / n, 0, w * (i + 1) / n, h);
            }
        } else {
            int cols = (int) Math.ceil(Math.sqrt(n));
            int rows = (n + cols - 1) / cols;
            for (int i = 0; i < n; i++) {
                int row = i / cols;
                int inRow = Math.min(cols, n - row * cols);
                int col = i % cols;
                cells[i] = new Rect(w * col / inRow, h * row / rows, w * (col + 1) / inRow,
                        h * (row + 1) / rows);
            }
        }
        for (Rect cell : cells) {
            cell.inset(border, border);
        }
        return cells;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(paintColor);
        Rect[] cells = cells(getWidth(), getHeight());
        for (int i = 0; i < cells.length; i++) {
            Bitmap b = bitmaps[i];
            Rect cell = cells[i];
            if (b == null || cell.width() <= 0 || cell.height() <= 0) {
                continue;
            }
            // Centre-crop the picture to the cell's shape.
            float scale = Math.max(cell.width() / (float) b.getWidth(), cell.height() / (float) b.getHeight());
            int sw = (int) (cell.width() / scale);
            int sh = (int) (cell.height() / scale);
            src.set((b.getWidth() - sw) / 2, (b.getHeight() - sh) / 2, (b.getWidth() + sw) / 2,
                    (b.getHeight() + sh) / 2);
            canvas.drawBitmap(b, src, cell, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            longClickId = -1;
            Rect[] cells = cells(getWidth(), getHeight());
            for (int i = 0; i < cells.length; i++) {
                if (cells[i].contains((int) event.getX(), (int) event.getY())) {
                    longClickId = i;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
