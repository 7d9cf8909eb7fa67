package com.melrolia.quicknote;

import android.animation.ValueAnimator;

/**
 * RotationUpdateListener is an extension of the
 * <code>ValueAnimator.AnimatorUpdateListener</code> class which works for playing
 * rotating animation
 */
class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The rotation is applied to the shared static buttonLayout, not to this field.
     */
    final FloatButtonView floatButton;

    RotationUpdateListener(FloatButtonView floatButton) {
        this.floatButton = floatButton;
    }

    /**
     * Sets rotationX directly from the animated value, so each frame shows the exact current
     * angle.
     */
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        FloatButtonView.buttonLayout.setRotationX(value);
    }
}
