/*
 * Lets the user draw strokes by finger on a transparent surface, but only while editing is enabled
 * and the grandparent EditLayout reports state 3. A touch down starts a Path and a ScrawlPath.
 * Moves extend them with smoothed quadratic segments. Lifting commits the path onto an offscreen
 * bitmap, stores a copy of the stroke and schedules resetRunnable. onDraw paints the committed
 * bitmap first and the stroke in progress on top. Colour and width changes go into the single
 * shared Paint used for both.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import fih.android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HandWriteView extends View {
	private final String TAG = HandWriteView.class.getSimpleName();
	private float lastX;
	private float lastY;
	private Path path;
	private Paint paint;
	private Handler handler;
	private Runnable resetRunnable;
	/**
	 * Delay in milliseconds before resetRunnable runs after a stroke ends; a new ACTION_DOWN
	 * within that time removes the pending run.
	 */
	private final int resetDelay = 400;
	private GestureDetector gestureDetector;
	private int backgroundColor;
	private Canvas canvas;
	private Bitmap bitmap;
	private boolean editable = true;
	private ScrawlPath stroke;
	/**
	 * Committed strokes in drawing order; handed to listener.onPathsChanged and emptied by
	 * clearAll.
	 */
	private List strokes;
	private ScrawlListener listener;
	private TextView linkTextView;
	private Context context;

	public void setLinkTextView(TextView linkTextView) {
		this.linkTextView = linkTextView;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setListener(ScrawlListener listener) {
		this.listener = listener;
	}

	/**
	 * Construct a scrawl view
	 */
	public HandWriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		path = new Path();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Field initializers run after super() but before this body, so paintWidth and paintColor
		// already hold 12 and opaque black here.
		paint.setStrokeWidth(paintWidth);
		paint.setColor(paintColor);
		backgroundColor = Color.TRANSPARENT;
		handler = new Handler();
		this.context = context;
		strokes = new ArrayList();
		resetRunnable = new HandWriteRefreshTask(this);
		gestureDetector = new GestureDetector(this.context, new EditorGestureListener(this, this.context));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap exists only after the first onSizeChanged with a positive size, so earlier
		// draws show only the live path.
		if (bitmap != null && !(bitmap.isRecycled())) {
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}

		if (path.isEmpty() == false) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);

		// The bitmap is made once; later size changes keep the first bitmap and canvas.
		if (bitmap == null && w > 0 && h > 0) {
			try { // avoid crash for low memory
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
			}
			canvas = new Canvas(bitmap);

		}
	}

	private void startStroke(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		// A path holding only moveTo counts as empty, so this 3 px diagonal gives a plain tap a
		// visible mark and lets ACTION_UP commit it.
		path.lineTo(x + 3, y + 3);
		stroke = new ScrawlPath();
		stroke.setStart(x, y);
		lastX = x;
		lastY = y;
	}

	private void continueStroke(float x, float y) {

		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);

		// Moves under 4 px on both axes are skipped without updating lastX/lastY, so small moves
		// add up; from (10,10), (12,13) is ignored but (12,14) is accepted.
		if (dx >= 4 || dy >= 4) {
			dirty = true;
			// Uses the previous point as control and the midpoint as end; last (10,10) and new
			// (20,14) end the segment at (15,12).
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			if (stroke != null) {
				stroke.addPoint(x, y);
			}
			lastX = x;
			lastY = y;
		}
	}

	private void endStroke() {
		// Joins the last midpoint to the last accepted point so the stroke reaches where the
		// finger was.
		path.lineTo(lastX, lastY);

		if (stroke != null) {
			stroke.setEnd(lastX, lastY);
			// A new ScrawlPath built from stroke is stored because stroke itself is reset on the
			// next line and reused.
			strokes.add(new ScrawlPath(stroke));
			stroke.reset();
		}
		// Burns the path into the bitmap, then empties it so onDraw does not draw it twice.
		canvas.drawPath(path, paint);
		path.reset();
	}

	final void notifyIfNotBlank() {
		Bitmap btmp = getDoodleBitmap();
		// Fires only when the bitmap exists, a listener is set and at least one pixel differs from
		// backgroundColor.
		if (btmp != null && !isBlank(btmp) && listener != null) {
			listener.onPathsChanged(strokes);
		}
	}

	private Bitmap getDoodleBitmap() {
		return bitmap;
	}

	/**
	 * Scans every pixel, so a 1080x1920 bitmap needs an 8.3 MB int array per call; a null bitmap
	 * counts as blank.
	 */
	private boolean isBlank(Bitmap bitmap) {
		if (bitmap != null) {
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			int[] pixels = new int[bw * bh];
			bitmap.getPixels(pixels, 0, bw, 0, 0, bw, bh);
			for (int pixel : pixels) {
				if (pixel != backgroundColor) {
					return false;
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * When true at ACTION_UP or ACTION_CANCEL, the stroke is neither committed nor followed by a
	 * reset; ACTION_DOWN clears it.
	 */
	boolean cancelled = false;
	boolean dirty = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when inactive lets the event go to other views.
		if (editable && isEditLayoutActive()) {

			gestureDetector.onTouchEvent(event);
			float x = event.getX();
			float y = event.getY();
			// Clamps the point into [0,width] by [0,height]; x = -5 becomes 0.
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			if (x > this.getWidth()) {
				x = this.getWidth();
			}
			if (y > this.getHeight()) {
				y = this.getHeight();
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (linkTextView != null) {
					linkTextView.setCursorVisible(false);
				}
				cancelled = false;
				handler.removeCallbacks(resetRunnable);
				startStroke(x, y);

				this.postInvalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				continueStroke(x, y);
				this.postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!cancelled) {
					if (path.isEmpty() == false) {
						endStroke();
						this.postInvalidate();
					}
					// The reset is scheduled even when there was no path to commit.
					handler.postDelayed(resetRunnable, resetDelay);
					listener.onClear();
				}
				break;
			}
			return true;
		}
		return false;
	}

	public void finishWriting() {
		// The committed pixels are erased right away by clearAll, so finishing leaves a blank
		// surface.
		endStroke();
		this.postInvalidate();
		clearAll();
		listener.onClear();
	}

	final void clearAll() {
		if (linkTextView != null) {
			linkTextView.setCursorVisible(true);
		}
		strokes.clear();
		// Erasing to transparent matches backgroundColor, so isBlank then reports true.
		bitmap.eraseColor(Color.TRANSPARENT);
		path.reset();

		dirty = false;
		this.postInvalidate();
	}

	private int paintColor = 0xFF000000;
	private int paintWidth = 12;

	private int hWriteFontSize = 28;

	private boolean bold = false;
	private boolean underline = false;
	private boolean italic = false;

	public int getPaintColor() {
		return paintColor;
	}

	public void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
		paint.setColor(this.paintColor);
	}

	public int getPaintWidth() {
		return paintWidth;
	}

	public void setPaintWidth(int paintWidth) {
		this.paintWidth = paintWidth;
		paint.setStrokeWidth(this.paintWidth);
	}

	public int getHWriteFontSize() {
		return hWriteFontSize;
	}

	public void setHWriteFontSize(int hWriteFontSize) {
		this.hWriteFontSize = hWriteFontSize;
	}

	/**
	 * Bold switches width between 24 and 12, replacing any value set by setPaintWidth.
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
		if (bold == true) {
			paintWidth = 24;
			paint.setStrokeWidth(paintWidth);
		} else {
			paintWidth = 12;
			paint.setStrokeWidth(paintWidth);
		}
	}

	public boolean getBold() {
		return bold;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public boolean getUnderline() {
		return underline;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public boolean getItalic() {
		return italic;
	}

	private boolean isEditLayoutActive() {
		boolean isActive = false;
		// getParent() is dereferenced, so the view must be attached to a parent when a touch
		// arrives.
		if (getParent().getParent() instanceof EditLayout) {
			if (((EditLayout) getParent().getParent()).getState() == 3)
				isActive = true;
		}
		return isActive;
	}
}
