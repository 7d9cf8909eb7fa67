/*
 * Watches a title field inside an AlertDialog. The positive button is enabled only when the text
 * contains a non-space character, and a toast appears when the length reaches the configured
 * maximum.
 */
package com.garraro.notes;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garraro.sc002.device.ToastHelper;

class TitleTextWatcher
  implements TextWatcher
{
  final NoteViewEditorActivity activity;
  private final AlertDialog dialog;
  private final EditText input;
  
  TitleTextWatcher(NoteViewEditorActivity activity, AlertDialog dialog, EditText input)
  {
    this.activity = activity;
    this.dialog = dialog;
    this.input = input;
  }
  
  @Override
  public void afterTextChanged(Editable editable)
  {
    if (editable == null) {
      // Button -1 is DialogInterface.BUTTON_POSITIVE. Empty or whitespace-only input such as "   "
      // leaves it disabled.
      this.dialog.getButton(-1).setEnabled(false);
    } else if ((editable.toString().length() == 0) || (editable.toString().trim().length() == 0)) {
      this.dialog.getButton(-1).setEnabled(false);
    } else {
      this.dialog.getButton(-1).setEnabled(true);
    }
    // Reads the field itself rather than the editable, and can only disable the button, never
    // enable it.
    if (this.input.getText().toString().trim().length() == 0) {
      this.dialog.getButton(-1).setEnabled(false);
    }
    int maxLength = this.activity.getResources().getInteger(R.integer.note_title_max_length);
    // The test is equality: with a maximum of 20, the toast shows at exactly 20 characters but not
    // at 19 or 21.
    if (this.input.length() == maxLength) {
      ToastHelper.showToast(this.activity, this.activity.getString(R.string.fih_notepad_max_title_length));
    }
  }
  
  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
