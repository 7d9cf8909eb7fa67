package com.melrolia.quicknote;

import android.animation.ValueAnimator;

/**
 * ScaleUpdateListener is an extension of the {@link ValueAnimator.AnimatorUpdateListener} which
 * works for the scale change of the float window
 * controls scale changing while popping up animation
 */
class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  /**
   * One value drives alpha and both scales. At 0.5 the window is half opaque and half size around
   * its pivot.
   */
  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float value = ((Float) animation.getAnimatedValue()).floatValue();
    FloatWindowView.windowView.setAlpha(value);
    FloatWindowView.windowView.setScaleX(value);
    FloatWindowView.windowView.setScaleY(value);
  }
}
