/*
 * Animates the rows left open by a drag back down to their measured heights, optionally first
 * flinging the floating view off the side of the list. It runs on EaseAnimator's frame loop.
 * onStart snapshots the two expanded positions and sets the fling speed, onUpdate either advances
 * the fling or shrinks the rows, and onStop tells the list the collapse is done.
 */
package com.garraro.shape.view;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

class CollapseAnimator extends EaseAnimator {
    final DragSortListView dragList;
    private float slideX;
    /**
     * -1 means the row's target height has not been measured yet; onStart resets both offsets so
     * each run measures again.
     */
    private int firstOffset = -1;
    private int secondOffset = -1;
    private int firstPos;
    private float collapseDelta;
    private int secondPos;
    private float otherCollapseDelta;

    public CollapseAnimator(DragSortListView dslv, float smoothness, int duration) {
        super(dslv, smoothness, duration);
        this.dragList = dslv;
    }

    @Override
    public void onStart() {
        this.firstOffset = -1;
        this.secondOffset = -1;
        this.firstPos = this.dragList.firstExpPos;
        this.secondPos = this.dragList.secondExpPos;
        this.dragList.dragState = 1;
        this.slideX = (float) this.dragList.floatLoc.x;
        if (this.dragList.useRemoveVelocity) {
            // The fling speed gets a floor tied to the list width. For example, width 500 gives
            // 1000 px/s: a zero speed becomes ±1000 depending on the slide side, and a nonzero
            // speed smaller than 2000 in size is raised to ±2000.
            float minVelocity = this.dragList.getWidth() * 2.0f;
            if (this.dragList.removeVelocityX == 0.0f) {
                this.dragList.removeVelocityX = (this.slideX < 0.0f ? -1.0f : 1.0f) * minVelocity;
            } else if (this.dragList.removeVelocityX < 0.0f && this.dragList.removeVelocityX > (-2.0f) * minVelocity) {
                this.dragList.removeVelocityX = (-2.0f) * minVelocity;
            } else if (this.dragList.removeVelocityX > 0.0f && this.dragList.removeVelocityX < 2.0f * minVelocity) {
                this.dragList.removeVelocityX = 2.0f * minVelocity;
            }
        } else {
            this.dragList.hideFloatView();
        }
    }

    @Override
    public void onUpdate(float frac, float smoothFrac) {
        // f is the share of the extra height still to remove: 1 at the start and 0 at the end.
        float f = 1.0f - smoothFrac;
        int first = this.dragList.getFirstVisiblePosition();
        View firstView = this.dragList.getChildAt(this.firstPos - first);
        ViewGroup.LayoutParams lp;
        int height;
        if (this.dragList.useRemoveVelocity) {
            // Slide the floating view out horizontally before the rows collapse.
            float t = (SystemClock.uptimeMillis() - this.startTime) / 1000.0f;
            // A zero elapsed time would give no movement, so the frame is skipped.
            if (t == 0.0f) {
                return;
            }
            float dx = this.dragList.removeVelocityX * t;
            int width = this.dragList.getWidth();
            // The speed grows by one list width per second, every second, in its own direction, so
            // the view accelerates outward.
            this.dragList.removeVelocityX += (this.dragList.removeVelocityX > 0.0f ? 1 : -1) * t * width;
            this.slideX += dx;
            this.dragList.floatLoc.x = (int) this.slideX;
            if (this.slideX < ((float) width) && this.slideX > ((float) (-width))) {
                // Resetting startTime makes t the time since the last frame. It also restarts the
                // base class's duration clock, so the row collapse only starts timing once the
                // view is past either edge.
                this.startTime = SystemClock.uptimeMillis();
                this.dragList.updateFloatView(true);
                return;
            }
        }
        if (firstView != null) {
            // getChildHeight gives the row's target height and collapseDelta is the excess over
            // it; for example, 180 drawn with a 100 target gives 80.
            if (this.firstOffset == -1) {
                this.firstOffset = this.dragList.getChildHeight(this.firstPos, firstView, false);
                this.collapseDelta = (float) (firstView.getHeight() - this.firstOffset);
            }
            // With a delta of 80 the row is 140 at smoothFrac 0.5. At the end the extra height is
            // floored to 1, so the row finishes at 101.
            height = Math.max((int) (this.collapseDelta * f), 1);
            lp = firstView.getLayoutParams();
            lp.height = this.firstOffset + height;
            firstView.setLayoutParams(lp);
        }
        // The second row is handled only when it is a different position. getChildAt yields null
        // for a row scrolled out of view, and that row is skipped.
        if (this.secondPos != this.firstPos) {
            View v = this.dragList.getChildAt(this.secondPos - first);
            if (v != null) {
                if (this.secondOffset == -1) {
                    this.secondOffset = this.dragList.getChildHeight(this.secondPos, v, false);
                    this.otherCollapseDelta = (float) (v.getHeight() - this.secondOffset);
                }
                height = Math.max((int) (this.otherCollapseDelta * f), 1);
                lp = v.getLayoutParams();
                lp.height = this.secondOffset + height;
                v.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onStop() {
        this.dragList.onCollapseFinished();
    }
}
