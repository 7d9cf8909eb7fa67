package com.garraro.sc002.a.action;

import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NotePage;

/**
 * Puts a new item on a screen. Undo takes it off again.
 */
public class AddObjectAction extends Action {
  NoteItem item;
  NotePage screen;
  int zOrder;

  public AddObjectAction(NoteItem item, NotePage screen, int zOrder) {
    this.type = ActionCommand.NOTE_SCREEN_ADDOBJECT;
    this.item = item;
    this.screen = screen;
    this.zOrder = zOrder;
  }

  public static AddObjectAction create(Object... parameters) {
    // Needs exactly three parameters: NoteItem, NotePage, Integer.
    int i = (parameters.length == 3) && ((parameters[0] instanceof NoteItem)) && ((parameters[1] instanceof NotePage)) &&
      ((parameters[2] instanceof Integer)) ? 1 : 0;
    if (i != 0) {
      return new AddObjectAction((NoteItem)parameters[0], (NotePage)parameters[1], ((Integer)parameters[2]).intValue());
    }
    Log.d("Action_AddObject", "Can't create " + ActionCommand.NOTE_SCREEN_ADDOBJECT);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    this.screen.addItem(this.item);
    return null;
  }

  @Override
  public void redo(ActionManager manager) {
    execute(manager);
    if (this.listener != null)
      this.listener.onAction(this.type, this.item, Integer.valueOf(this.zOrder));
  }

  @Override
  public void undo(ActionManager manager) {
    this.screen.removeItem(this.item);
    if (this.listener != null)
      this.listener.onRedoAction(this.type, this.item, Integer.valueOf(this.zOrder));
  }
}
