package com.melrolia.quicknote;

import android.animation.Animator;
import android.os.Handler;

/**
 * AnimationEndMessageListener sends a message when the shrink animation of the
 * float window ends
 */
class AnimationEndMessageListener implements Animator.AnimatorListener {

    /**
     * startX holds the animation's start value and startY its end value.
     */
    private final float startX;

    private final float startY;

    private final Handler handler;

    /**
     * Constructor
     *
     * @param startX The start value of the animation
     * @param startY The end value of the animation
     * @param handler The handler
     */
    AnimationEndMessageListener(float startX, float startY, Handler handler) {
        super();
        this.startX = startX;
        this.startY = startY;
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A message is sent only when start > end, which is the close (1 to 0). FloatWindowHandler
        // handles message 1.
        if (startX > startY) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
