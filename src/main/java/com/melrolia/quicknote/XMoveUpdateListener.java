package com.melrolia.quicknote;

import android.animation.ValueAnimator;
import android.content.Context;

/**
 * XMoveUpdateListener is used when playing move animation along x coordinate
 */
class XMoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final Context context;

    /**
     * Constructor
     *
     * @param context The context of the application
     */
    XMoveUpdateListener(Context context) {
        this.context = context;
    }

    /**
     * The cast truncates, so 123.9 becomes x = 123. Every frame pushes the new position to the
     * window manager.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        FloatWindowManager.setFloatButtonX((int)
                ((Float) animation.getAnimatedValue()).floatValue());
        FloatWindowManager.updateFloatButton(this.context);
    }
}
