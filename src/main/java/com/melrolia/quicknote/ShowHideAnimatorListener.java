package com.melrolia.quicknote;

import android.animation.Animator;

/**
 * ShowHideAnimatorListener ends the button's move: after the move to the note window the window
 * pops up; after the move back the button's fade is scheduled again.
 */
class ShowHideAnimatorListener implements Animator.AnimatorListener {

    private final boolean isShowWnd;

    ShowHideAnimatorListener(boolean isShowWnd) {
        this.isShowWnd = isShowWnd;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (isShowWnd) {
            // Only a close sends a message, so the opening needs no handler.
            WindowAnimator.animatePopup(null, 0f, 1f);
        } else {
            FloatWindowManager.pressFloatButton();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
