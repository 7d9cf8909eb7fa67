/*
 * Undoable text replacement on a note item. The constructor captures the item's current text as
 * the undo value, execute sets the new text, and undo sets the captured text back. Both redo and
 * undo notify the listener before changing the item.
 */
package com.garraro.sc002.a.action;

import android.text.SpannableStringBuilder;
import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NoteItem;

public class SetObjectTextAction extends Action {
  NoteItem item;
  SpannableStringBuilder oldText;
  SpannableStringBuilder newText;
  int zOrder;

  public SetObjectTextAction(NoteItem item, SpannableStringBuilder newText, int zOrder) {
    this.type = ActionCommand.NOTE_OBJECT_SETTEXT;
    this.item = item;
    this.newText = newText;
    // The builder returned by getItemText is kept as is and not copied here. Undo therefore
    // restores whatever that object holds at undo time.
    this.oldText = this.item.getItemText();
    this.zOrder = zOrder;
  }

  public static SetObjectTextAction create(Object... parameters) {
    // Exactly three arguments are accepted: NoteItem, SpannableStringBuilder, Integer. Anything
    // else is logged and yields null.
    int i = (parameters.length == 3) && ((parameters[0] instanceof NoteItem)) && ((parameters[1] instanceof SpannableStringBuilder)) && 
      ((parameters[2] instanceof Integer)) ? 1 : 0;
    if (i != 0) {
      NoteItem item = (NoteItem)parameters[0];
      SpannableStringBuilder newText = (SpannableStringBuilder)parameters[1];
      int zOrder = ((Integer)parameters[2]).intValue();
      return new SetObjectTextAction(item, newText, zOrder);
    }
    Log.d("Action_SetObjectText", "Can't create " + ActionCommand.NOTE_OBJECT_SETTEXT);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    this.item.setText(this.newText);
    return null;
  }

  @Override
  public void redo(ActionManager manager) {
    if (this.listener != null) {
      this.listener.onAction(this.type, this.item, this.newText, Integer.valueOf(this.zOrder));
    }
    execute(manager);
  }

  @Override
  public void undo(ActionManager manager) {
    if (this.listener != null) {
      this.listener.onRedoAction(this.type, this.item, this.oldText, this.zOrder);
    }
    this.item.setText(this.oldText);
  }
}
