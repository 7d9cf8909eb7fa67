/*
 * Dialog confirm listener that reads the input's current text and passes it unchanged to the
 * activity's renameNote, even when the text is empty or only spaces.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.widget.EditText;

class TextInputConfirmListener
  implements DialogInterface.OnClickListener
{
  final NoteViewEditorActivity activity;
  private final EditText input;
  
  TextInputConfirmListener(NoteViewEditorActivity activity, EditText input)
  {
    this.activity = activity;
    this.input = input;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String text = this.input.getText().toString();
    this.activity.renameNote(text);
  }
}
