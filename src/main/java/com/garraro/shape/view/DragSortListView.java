package com.garraro.shape.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to sort them. The state below is what the removal
 * animation (CollapseAnimator) reads and writes: the two expanded rows, the drag state and the
 * floating view's place.
 */
public class DragSortListView extends ListView {
    int firstExpPos = INVALID_POSITION;
    int secondExpPos = INVALID_POSITION;
    /** 0 idle, 1 removing. */
    int dragState = 0;
    Point floatLoc = new Point();
    boolean useRemoveVelocity;
    float removeVelocityX;
    private boolean dragEnabled = true;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    void hideFloatView() {
        invalidate();
    }

    void updateFloatView(boolean moved) {
        invalidate();
    }

    /**
     * The height the row at position takes without the drag's extra space.
     */
    int getChildHeight(int position, View child, boolean invalidChildHeight) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp != null && lp.height > 0 && !invalidChildHeight) {
            return lp.height;
        }
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return child.getMeasuredHeight();
    }

    void onCollapseFinished() {
        dragState = 0;
        firstExpPos = INVALID_POSITION;
        secondExpPos = INVALID_POSITION;
        requestLayout();
    }
}
