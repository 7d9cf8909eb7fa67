/*
 * Animator listener that removes the activity's ivAttach view from backgroundLayout when the
 * animation ends, so the view is no longer drawn there.
 */
package com.garraro.notes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RemoveViewOnAnimationEnd
  extends AnimatorListenerAdapter
{
  final NoteViewEditorActivity activity;
  
  RemoveViewOnAnimationEnd(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onAnimationEnd(Animator animator)
  {
    this.activity.backgroundLayout.removeView(this.activity.ivAttach);
  }
}
