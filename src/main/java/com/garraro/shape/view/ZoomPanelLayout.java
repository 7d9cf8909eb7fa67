package com.garraro.shape.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The container of the edit layout. Two fingers zoom the page (1x to 3x, around its centre) and
 * move it; the zoom and the page's offset from its place go to the zoom listener, which shows the
 * mini-map. While a pinch runs and for a moment after it, getZoomStatus() is true so the page
 * ignores touches. In landscape the page is not zoomed.
 */
public class ZoomPanelLayout extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MAX_SCALE = 3.0f;
    private static final long RELEASE_DELAY = 300;
    boolean active = false;
    private final Handler handler = new ZoomPanelHandler(this);
    private final ScaleGestureDetector detector;
    private OnZoomChangeListener zoomListener;
    private float picScale = 1.0f;
    private float lastFocusX;
    private float lastFocusY;
    private boolean landscape = false;

    public ZoomPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, this);
    }

    public float getPicScale() {
        return picScale;
    }

    /**
     * The page's y when it is not zoomed.
     */
    public float getDefaultOffset() {
        View page = getChildAt(0);
        return page == null ? 0 : page.getTop();
    }

    /**
     * Called once the page itself has been set back to scale 1 at its place.
     */
    public void resetZoom() {
        picScale = 1.0f;
    }

    /**
     * Pans are reported with the zoom, as onZoomChanged's offsets; the position listener is the
     * mini-map's and needs nothing from here.
     */
    public void setZoomListeners(OnZoomChangeListener zoomListener, ZoomPositionListener positionListener) {
        this.zoomListener = zoomListener;
    }

    public void applyLandscape() {
        landscape = true;
    }

    public boolean getZoomStatus() {
        return active;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !landscape && track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (landscape) {
            return false;
        }
        track(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.sendEmptyMessageDelayed(0, RELEASE_DELAY);
        }
        return true;
    }

    /**
     * Feeds the pinch detector; true once a second finger is down.
     */
    private boolean track(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            handler.removeMessages(0);
            active = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        lastFocusX = d.getFocusX();
        lastFocusY = d.getFocusY();
        return getChildAt(0) != null;
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        View page = getChildAt(0);
        float scale = Math.max(1.0f, Math.min(MAX_SCALE, picScale * d.getScaleFactor()));
        page.setScaleX(scale);
        page.setScaleY(scale);
        picScale = scale;
        // Scaled around its centre, the page may move (scale - 1) / 2 of its size either way.
        float maxX = (scale - 1) * page.getWidth() / 2;
        float maxY = (scale - 1) * page.getHeight() / 2;
        float dx = page.getTranslationX() + d.getFocusX() - lastFocusX;
        float dy = page.getTranslationY() + d.getFocusY() - lastFocusY;
        page.setTranslationX(Math.max(-maxX, Math.min(maxX, dx)));
        page.setTranslationY(Math.max(-maxY, Math.min(maxY, dy)));
        lastFocusX = d.getFocusX();
        lastFocusY = d.getFocusY();
        if (zoomListener != null) {
            zoomListener.onZoomChanged(scale, page.getTranslationX(), page.getTranslationY());
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
    }
}
