/*
 * When an animation ends, returns overlayImageViewA to its untransformed state (origin position,
 * unit scale, no rotation) and hides it. A later transition that reuses the view then starts from
 * a neutral state.
 */
package com.garraro.notes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ResetViewAnimationListener
  extends AnimatorListenerAdapter
{
  final NoteViewEditorActivity activity;
  
  ResetViewAnimationListener(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onAnimationEnd(Animator animator)
  {
    this.activity.overlayImageViewA.setX(0.0F);
    this.activity.overlayImageViewA.setY(0.0F);
    this.activity.overlayImageViewA.setScaleX(1.0F);
    this.activity.overlayImageViewA.setScaleY(1.0F);
    this.activity.overlayImageViewA.setRotation(0.0F);
    this.activity.overlayImageViewA.setVisibility(View.GONE);
  }
}
