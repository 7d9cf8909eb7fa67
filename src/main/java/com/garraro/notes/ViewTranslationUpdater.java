/*
 * Animator update listener that moves the given view sideways, setting translationX to the
 * animator's current float multiplied by the fixed scale; for example, 0.5 with scale 200 gives
 * 100 pixels.
 */
package com.garraro.notes;

import android.animation.ValueAnimator;
import android.view.View;

class ViewTranslationUpdater
  implements ValueAnimator.AnimatorUpdateListener
{
  final NoteViewEditorActivity activity;
  private final View view;
  private final float scale;
  
  ViewTranslationUpdater(NoteViewEditorActivity activity, View view, float scale)
  {
    this.activity = activity;
    this.view = view;
    this.scale = scale;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    this.view.setTranslationX(((Float)animator.getAnimatedValue()).floatValue() * this.scale);
  }
}
