/*
 * Keeps the activity's isInitialized flag true while an animation runs and sets it back to false
 * when the animation ends, after first refreshing the page controls.
 */
package com.garraro.notes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationFlagListener
  extends AnimatorListenerAdapter
{
  final NoteViewEditorActivity activity;
  
  AnimationFlagListener(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onAnimationEnd(Animator animator)
  {
    this.activity.updatePageControls();
    this.activity.isInitialized = false;
  }
  
  @Override
  public void onAnimationStart(Animator animator)
  {
    this.activity.isInitialized = true;
  }
}
