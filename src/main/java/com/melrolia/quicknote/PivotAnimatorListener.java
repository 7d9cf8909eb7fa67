/*
 * Sets the note window's scaling pivot to the OK button's screen coordinates once the float button
 * fade ends; the other callbacks do nothing.
 */
package com.melrolia.quicknote;

import android.animation.Animator;

/**
 * PivotAnimatorListener is used for setting the pivot when popping up
 * the float window
 */
class PivotAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Filled with x at [0] and y at [1].
        int[] locationTarget = new int[2];
        FloatWindowView.okButton.getLocationOnScreen(locationTarget);
        FloatWindowView.windowView.setPivotX(locationTarget[0]);
        FloatWindowView.windowView.setPivotY(locationTarget[1]);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
