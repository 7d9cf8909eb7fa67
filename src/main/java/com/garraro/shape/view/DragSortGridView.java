package com.garraro.shape.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The page thumbnail grid. A long press picks a page up (when dragging is enabled); its snapshot
 * follows the finger, and lifting it over another cell moves the page there. The views named by
 * setDragHideViewIds are left out of the snapshot.
 */
public class DragSortGridView extends GridView implements AdapterView.OnItemLongClickListener {
    private int[] hideViewIds = new int[0];
    private DragListener dragListener;
    private boolean dragEnable = true;
    private int dragPosition = INVALID_POSITION;
    private View dragItem;
    private Bitmap dragShadow;
    private float touchX;
    private float touchY;
    private float offsetX;
    private float offsetY;
    private final Paint shadowPaint = new Paint();

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setAlpha(180);
    }

    public void setDragHideViewIds(int... ids) {
        hideViewIds = ids;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setDragEnable(boolean enable) {
        dragEnable = enable;
    }

    public AdapterView.OnItemLongClickListener getItemLongClickListenerInstance() {
        return this;
    }

    public void scrollToPosition(int position) {
        setSelection(position);
    }

    /**
     * Redraws the cells (the adapter marks the current page) and brings the page into view.
     */
    public void setSelectedPage(int page) {
        invalidateViews();
        smoothScrollToPosition(page);
    }

    /**
     * The cell showing the adapter position, or null when it is scrolled out of view.
     */
    public View getItemView(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!dragEnable || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        int[] visibility = new int[hideViewIds.length];
        for (int i = 0; i < hideViewIds.length; i++) {
            View v = view.findViewById(hideViewIds[i]);
            visibility[i] = v == null ? View.GONE : v.getVisibility();
            if (v != null) {
                v.setVisibility(View.INVISIBLE);
            }
        }
        dragShadow = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragShadow));
        for (int i = 0; i < hideViewIds.length; i++) {
            View v = view.findViewById(hideViewIds[i]);
            if (v != null) {
                v.setVisibility(visibility[i]);
            }
        }
        dragPosition = position;
        dragItem = view;
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        view.setVisibility(View.INVISIBLE);
        if (dragListener != null) {
            dragListener.onPagePicked(position);
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        if (dragShadow == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int target = pointToPosition((int) touchX, (int) touchY);
                int from = dragPosition;
                endDrag();
                if (target != INVALID_POSITION && target != from && dragListener != null) {
                    dragListener.onPageMoved(from, target);
                    dragListener.onPageSwapped(target);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void endDrag() {
        dragItem.setVisibility(View.VISIBLE);
        dragItem = null;
        dragShadow.recycle();
        dragShadow = null;
        dragPosition = INVALID_POSITION;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragShadow != null) {
            canvas.drawBitmap(dragShadow, touchX - offsetX, touchY - offsetY, shadowPaint);
        }
    }
}
