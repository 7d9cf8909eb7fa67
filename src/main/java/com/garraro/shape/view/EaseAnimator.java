/*
 * Frame-driven animation base. start records the start time, calls onStart and posts itself to the
 * list view. Each run computes the elapsed share of duration, hands it and its eased value to
 * onUpdate, and reposts until the share reaches 1; then it sends a final update of 1 and calls
 * onStop. cancel only stops the next repost, so onStop is not called after a cancel.
 */
package com.garraro.shape.view;

import android.os.SystemClock;

class EaseAnimator implements Runnable {
    protected long startTime;
    final DragSortListView listView;
    private boolean cancelled;
    private float rampFraction;
    private float accelScale;
    private float curveStartScale;
    private float linearOffset;
    private float linearScale;
    private float duration;

    public EaseAnimator(DragSortListView listView, float smoothness, int duration) {
        this.listView = listView;
        this.rampFraction = smoothness;
        this.duration = (float) duration;
        // These constants make the three pieces meet, and smoothness s must lie strictly between 0
        // and 1. With s = 0.25, accelScale is 2.667, linearOffset -0.1667 and linearScale 1.333.
        // Both the ease-in and the line give 0.1667 at 0.25, and the line gives 0.5 at 0.5.
        this.accelScale = 1.0f / (this.rampFraction * (2.0f * (1.0f - this.rampFraction)));
        this.curveStartScale = this.accelScale;
        this.linearOffset = this.rampFraction / (2.0f * (this.rampFraction - 1.0f));
        this.linearScale = 1.0f / (1.0f - this.rampFraction);
    }

    // Quadratic ease-in, linear middle section, quadratic ease-out.
    public float interpolate(float frac) {
        return frac < this.rampFraction ? this.curveStartScale * frac * frac : frac < 1.0f - this.rampFraction ? this.linearOffset + (this.linearScale * frac) : 1.0f - this.accelScale * (frac - 1.0f) * (frac - 1.0f);
    }

    public void start() {
        this.startTime = SystemClock.uptimeMillis();
        this.cancelled = false;
        onStart();
        this.listView.post(this);
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void onStart() {
    }

    public void onUpdate(float frac, float smoothFrac) {
    }

    public void onStop() {
    }

    @Override
    public void run() {
        if (!this.cancelled) {
            float frac = (SystemClock.uptimeMillis() - this.startTime) / this.duration;
            if (frac >= 1.0f) {
                onUpdate(1.0f, 1.0f);
                onStop();
                return;
            }
            onUpdate(frac, interpolate(frac));
            this.listView.post(this);
        }
    }
}
