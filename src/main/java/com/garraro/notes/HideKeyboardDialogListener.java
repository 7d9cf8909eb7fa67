/*
 * Dialog button listener that calls DimenUtils.allowDialogDismiss on the dialog and then toggles
 * the soft keyboard for the stored view.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.view.View;

import com.garraro.sc002.device.DimenUtils;

class HideKeyboardDialogListener
  implements DialogInterface.OnClickListener
{
  final NoteViewEditorActivity activity;
  /**
   * View passed, together with the activity, to the soft-keyboard toggle.
   */
  private final View view;
  
  HideKeyboardDialogListener(NoteViewEditorActivity activity, View view)
  {
    this.activity = activity;
    this.view = view;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    DimenUtils.allowDialogDismiss(dialog);
    DimenUtils.toggleSoftInput(this.activity, this.view);
  }
}
