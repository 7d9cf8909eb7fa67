/*
 * Animator update listener that slides the activity's ivAttach sideways, setting its translationX
 * to the animated float multiplied by the fixed scale.
 */
package com.garraro.notes;

import android.animation.ValueAnimator;

class PreviewSlideUpdater
  implements ValueAnimator.AnimatorUpdateListener
{
  final NoteViewEditorActivity activity;
  private final float scale;
  
  PreviewSlideUpdater(NoteViewEditorActivity activity, float scale)
  {
    this.activity = activity;
    this.scale = scale;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    this.activity.ivAttach.setTranslationX(((Float)animator.getAnimatedValue()).floatValue() * this.scale);
  }
}
