package com.melrolia.quicknote;

import android.animation.ValueAnimator;

/**
 * AlphaUpdateListener is an extension of the {@link ValueAnimator.AnimatorUpdateListener} which
 * works for the alpha change of the float widget
 * controls alpha changing while popping up animation
 */
class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  /**
   * The OK button and the float button cross-fade. At 0.25 the OK button is at 0.25 alpha and the
   * float button at 0.75.
   */
  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float alpha = ((Float) animation.getAnimatedValue()).floatValue();
    FloatWindowView.okButton.setAlpha(alpha);
    FloatButtonView.buttonLayout.setAlpha(1.0F - alpha);
  }
}
