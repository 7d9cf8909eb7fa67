/*
 * Confirm listener that checks the typed text against the activity's noteName. Empty or
 * non-matching input shows a toast and keeps the dialog open. A match clears noteName, calls
 * AppFlags.setOneImage(true) and toggles the soft keyboard for the stored view.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ToastHelper;

class OldPasswordConfirmListener
  implements DialogInterface.OnClickListener
{
  final NoteViewEditorActivity activity;
  private final EditText input;
  private final View view;
  
  OldPasswordConfirmListener(NoteViewEditorActivity activity, EditText input, View view)
  {
    this.activity = activity;
    this.input = input;
    this.view = view;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Dismissal is allowed first, and both failure branches then call keepDialogOpen to override
    // it, so the user can try again without reopening the dialog.
    DimenUtils.allowDialogDismiss(dialog);
    String password = this.input.getText().toString();
    if ((password == null) || (password.isEmpty()))
    {
      ToastHelper.showToastResId(this.activity.app, R.string.note_old_password_not_input);
      DimenUtils.keepDialogOpen(dialog);
    }
    else if (!password.equals(this.activity.noteName))
    {
      ToastHelper.showToastResId(this.activity.app, R.string.note_password_wrong);
      DimenUtils.keepDialogOpen(dialog);
    }
    else
    {
      this.activity.noteName = null;
      AppFlags.setOneImage(true);
      DimenUtils.toggleSoftInput(this.activity, this.view);
    }
  }
}
