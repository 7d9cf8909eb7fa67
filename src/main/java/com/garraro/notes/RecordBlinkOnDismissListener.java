/*
 * Popup dismiss listener that, while the note's voice is playing, swaps the add button to a
 * record-blink image and makes it pulse.
 */
package com.garraro.notes;

import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;

class RecordBlinkOnDismissListener
  implements PopupWindow.OnDismissListener
{
  final NoteViewEditorActivity activity;
  
  RecordBlinkOnDismissListener(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDismiss()
  {
    if (this.activity.noteInfoView.isVoicePlaying())
    {
      this.activity.addImageButton.setImageResource(R.drawable.note_record_blink);
      // Alpha goes from 0.4 to 1.0 over 500 ms; repeat count -1 is infinite and mode 2 is REVERSE,
      // so the button fades in and out until the animation is cleared.
      AlphaAnimation blinkAnimation = new AlphaAnimation(0.4F, 1.0F);
      blinkAnimation.setDuration(500L);
      blinkAnimation.setRepeatCount(-1);
      blinkAnimation.setRepeatMode(2);
      this.activity.addImageButton.startAnimation(blinkAnimation);
    }
  }
}
