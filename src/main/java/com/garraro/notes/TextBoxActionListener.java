/*
 * Dialog listener that applies the chosen action to the selected object when that object is a text
 * box, and dismisses the dialog afterwards in every case.
 */
package com.garraro.notes;

import android.content.DialogInterface;

import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.view.component.NoteObjectView;
import com.garraro.sc002.view.component.TextBoxView;

class TextBoxActionListener
  implements DialogInterface.OnClickListener
{
  final NoteViewEditorActivity activity;
  
  TextBoxActionListener(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    NoteObjectView currentObject = this.activity.objectLayout.getCurrentObject();
    if ((currentObject instanceof TextBoxView))
    {
      TextBoxView textBox = (TextBoxView)currentObject;
      // Index 0 clears the background and records the change through a newly opened session. Index
      // 3 builds the popup, 2 refreshes it and 1 re-runs initViews. Any other index does nothing.
      switch (which)
      {
      case 0:
        {
          textBox.setBackground(0);
          int pageIndex = this.activity.getCurrentPageIndex();
          // The command carries the note object, a null, background value 0, true and the current
          // page index.
          NotesApplication.getInstance().openSession(false, null, null).execute(ActionCommand.NOTE_OBJECT_SETTEXTBOXBACKGROUND, textBox.getNoteObject(), null, Integer.valueOf(0), Boolean.valueOf(true), Integer.valueOf(pageIndex));
          break;
        }
      case 3:
        textBox.buildPopup();
        break;
      case 2:
        textBox.refreshPopup();
        break;
      case 1:
        textBox.initViews();
        break;
      default:
        break;
      }
    }
    dialog.dismiss();
  }
}
