package com.melrolia.quicknote;

import android.animation.ValueAnimator;
import android.content.Context;

/**
 * YMoveUpdateListener is used when playing move animation along y coordinate
 */
class YMoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final Context context;

    /**
     * Constructor
     *
     * @param context The context of the application
     */
    YMoveUpdateListener(Context context) {
        this.context = context;
    }

    /**
     * The cast truncates, so 59.7 becomes y = 59. Every frame pushes the new position to the
     * window manager.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        FloatWindowManager.setFloatButtonY((int) ((Float) animation.getAnimatedValue())
                .floatValue());
        FloatWindowManager.updateFloatButton(this.context);
    }
}
