/*
 * Small overview of a page that frames the visible viewport with a red rectangle and prints the
 * zoom percentage. updateViewport derives the rectangle from zoom and pan, pushes it back inside
 * the view and reports the correction to the listener. Dragging inside the rectangle moves it
 * within the view and reports each clamped step. Every setVisibility(VISIBLE) restarts a 2200 ms
 * Timer that runs HideZoomTask.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.garraro.notes.R;

import java.util.Timer;

public class PageZoomView extends View {

	Handler handler = new HideZoomHandler(this);
	/**
	 * Rectangle as left, top, right, bottom in this view's pixels.
	 */
	private float[] bounds;
	/**
	 * Zoom as a percentage, used only for the label.
	 */
	private float scale;
	private Paint borderPaint;
	private ZoomPositionListener dragListener;
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * View size snapshot taken at ACTION_DOWN and used to clamp the drag.
	 */
	private int viewWidth;
	private int viewHeight;
	private Timer hideTimer;
	
	public PageZoomView(Context context) {
		super(context);
		initView();
	}

	public PageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PageZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		bounds = new float[4];

		borderPaint = new Paint();

		float density = getContext().getResources().getDimension(R.dimen.zoom_stroke);
		borderPaint.setStrokeWidth(density);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.RED);
		
		setBackgroundResource(R.drawable.note_zoom_all);
	}
	
	public void setOnDragZoomListener(ZoomPositionListener l) {
		this.dragListener = l;
	}

	public void updateViewport(float scl, float x, float y) {
		float xDiff = 0;
		float yDiff = 0;
		
		this.scale = scl * 100;
		int width = this.getWidth();
		int height = this.getHeight();
		// Width 400, scl 2, x 0 gives left 100 and right 300, a centred half-width box; x 50
		// shifts it to 50..250.
		bounds[0] = -x + (1 - 1 / scl) * width / 2;
		bounds[1] = -y + (1 - 1 / scl) * height / 2;
		bounds[2] = bounds[0] + width / scl;
		bounds[3] = bounds[1] + height / scl;

		// Each clamp shifts the box back inside and keeps its size, recording the shift; left -30
		// moves it right by 30 with xDiff 30. If both horizontal checks fire, the later one sets
		// xDiff.
		if (bounds[0] < 0) {
			xDiff = 0 - bounds[0];
			bounds[2] -= bounds[0];
			bounds[0] = 0;

		}
		if (bounds[1] < 0) {
			yDiff = 0 - bounds[1];
			bounds[3] -= bounds[1];
			bounds[1] = 0;
		}
		if (bounds[2] > width) {
			xDiff = width - bounds[2];
			bounds[0] += width - bounds[2];
			bounds[2] = width;

		}
		if (bounds[3] > height) {
			yDiff = height - bounds[3];
			bounds[1] += height - bounds[3];
			bounds[3] = height;
		}
		// The listener is called on every update, with zero when nothing was clamped.
		if (dragListener != null) {
			dragListener.onPositionChanged(xDiff, yDiff);
		}

		invalidate();

	}

	boolean dragging = false;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		float diffX;
		float diffY;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A drag begins only when the press lands inside the rectangle, edges included.
			if (x >= bounds[0] && x <= bounds[2] && y >= bounds[1] && y <= bounds[3]) {
				dragging = true;
				lastTouchX = x;
				lastTouchY = y;
				viewWidth = getWidth();
				viewHeight = getHeight();

			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// Re-showing on each move restarts the hide timer, so the view stays up while
				// dragging.
				this.setVisibility(View.VISIBLE);
				diffX = x - lastTouchX;
				diffY = y - lastTouchY;
				float left = bounds[0] + diffX;
				float top = bounds[1] + diffY;
				float right = bounds[2] + diffX;
				float bottom = bounds[3] + diffY;

				// With left 10 and diffX -25, the box stops at 0, keeping its width, so the
				// reported xDiff is -10 rather than -25.
				if (left < 0) {
					left = 0;
					right = bounds[2] - bounds[0];
				}
				if (top < 0) {
					top = 0;
					bottom = bounds[3] - bounds[1];
				}
				if (right > viewWidth) {
					right = viewWidth;
					// Left is derived from the old bounds so the width is kept when the right edge
					// hits the view.
					left = bounds[0] + (viewWidth - bounds[2]);
				}
				if (bottom > viewHeight) {
					bottom = viewHeight;
					top = bounds[1] + (viewHeight - bounds[3]);
				}
				// The listener gets the actual clamped movement, not the finger's movement.
				float xDiff = left - bounds[0];
				float yDiff = top - bounds[1];
				if (dragListener != null) {

					dragListener.onPositionChanged(xDiff, yDiff);

				}

				bounds[0] = left;
				bounds[1] = top;
				bounds[2] = right;
				bounds[3] = bottom;

				invalidate();

				lastTouchX = x;
				lastTouchY = y;

			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}

		// Every event is consumed, even outside the rectangle.
		return true;
	}

	@Override
	public void setVisibility(int visibility) {
		if(visibility==View.VISIBLE)
		{
			// A cancelled Timer cannot schedule again, so a fresh one replaces it.
			if(hideTimer==null)
				hideTimer = new Timer();
			else{
				hideTimer.cancel();
				hideTimer = new Timer();
			}
			// Fades in only when coming from a hidden state.
			if(this.getVisibility()!=VISIBLE)
				startAnimation(AnimationUtils.loadAnimation(getContext(),android.R.anim.fade_in));
			hideTimer.schedule(new HideZoomTask(this), 2200);
		}
		else{
			// The fade-out plays for any non-visible value, even when already hidden.
			startAnimation(AnimationUtils.loadAnimation(getContext(),android.R.anim.fade_out));
		}
		super.setVisibility(visibility);
	}

	private void drawBorder(Canvas canvas) {
		canvas.drawLine(bounds[0], bounds[1], bounds[2], bounds[1], borderPaint);
		canvas.drawLine(bounds[2], bounds[1], bounds[2], bounds[3], borderPaint);
		canvas.drawLine(bounds[2], bounds[3], bounds[0], bounds[3], borderPaint);
		canvas.drawLine(bounds[0], bounds[3], bounds[0], bounds[1], borderPaint);
	}

	private void drawPercentText(Canvas canvas) {
		// The cast truncates; scale 150.7 shows "150%".
		String text = (int) scale + "%";
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.percent_text_size));
		paint.setTextAlign(Paint.Align.CENTER);
		// Centred horizontally with its baseline 24 px above the bottom edge.
		canvas.drawText(text, getWidth() / 2, this.getHeight() - 24, paint);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.drawBorder(canvas);
		this.drawPercentText(canvas);
		super.onDraw(canvas);
	}

	/**
	 * Stops the pending hide; a new timer is made on the next setVisibility(VISIBLE).
	 */
	public void cancelHideTimer() {
		if(hideTimer!=null)
			hideTimer.cancel();
	}

	

}
