package com.melrolia.quicknote;

import android.animation.ValueAnimator;

/**
 * ButtonScaleUpdateListener is an extension of {@link ValueAnimator.AnimatorUpdateListener} which
 * works for the scale change of the float button
 */
class ButtonScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  /**
   * Both axes get the same value, going from 1 to 1.15 on show and from 1.15 back to 1 on hide.
   */
  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float value = ((Float) animation.getAnimatedValue()).floatValue();
    FloatButtonView.buttonLayout.setScaleX(value);
    FloatButtonView.buttonLayout.setScaleY(value);
  }
}
