package com.garraro.shape.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the "up" animation of the colour grid: the free picker row folds away and the "down"
 * button comes back, the reverse of the "down" branch of ColorGridView.onClick.
 */
class UpListener implements Animation.AnimationListener {
    final ColorGridView owner;

    UpListener(ColorGridView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.animLayout.setVisibility(View.GONE);
        owner.downButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
