package com.garraro.sc002.view.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * <p>Restores the position and visibility of an object when its move animation ends.</p>
 */

class MoveEndListener extends AnimatorListenerAdapter {
    final NoteObjectView owner;

    MoveEndListener(NoteObjectView that) {
        this.owner = that;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // finalize the new position
        owner.holder.setX(owner.leftPos);
        owner.holder.setY(owner.topPos);
        owner.setVisibility(View.VISIBLE);
        // Cleared last: LayoutUpdater skips updates while a fade-in is pending.
        owner.pendingFadeIn = false;
    }
}
