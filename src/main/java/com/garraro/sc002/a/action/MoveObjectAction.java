package com.garraro.sc002.a.action;

import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NoteItem;

/**
 * Moves an item by (dx, dy). Undo moves it back by (-dx, -dy).
 */
public class MoveObjectAction extends Action {
  NoteItem item;
  float dx;
  float dy;
  int zOrder;

  public MoveObjectAction(NoteItem item, float dx, float dy, int zOrder) {
    this.type = ActionCommand.NOTE_OBJECT_MOVE;
    this.item = item;
    this.dx = dx;
    this.dy = dy;
    this.zOrder = zOrder;
  }

  public static MoveObjectAction create(Object... parameters) {
    // Needs exactly four parameters: NoteItem, Float, Float, Integer.
    int i = (parameters.length == 4) && ((parameters[0] instanceof NoteItem)) && ((parameters[1] instanceof Float)) &&
      ((parameters[2] instanceof Float)) && ((parameters[3] instanceof Integer)) ? 1 : 0;
    if (i != 0) {
      return new MoveObjectAction((NoteItem)parameters[0], ((Float)parameters[1]).floatValue(),
        ((Float)parameters[2]).floatValue(), ((Integer)parameters[3]).intValue());
    }
    Log.d("Action_MoveObject", "Can't create " + ActionCommand.NOTE_OBJECT_MOVE);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    this.item.setPosition(this.dx, this.dy);
    return null;
  }

  @Override
  public void redo(ActionManager manager) {
    if (this.listener != null)
      this.listener.onAction(this.type, this.item, Float.valueOf(this.dx), Float.valueOf(this.dy), Integer.valueOf(this.zOrder));
    execute(manager);
  }

  @Override
  public void undo(ActionManager manager) {
    if (this.listener != null)
      this.listener.onRedoAction(this.type, this.item, Float.valueOf(this.dx), Float.valueOf(this.dy), Integer.valueOf(this.zOrder));
    this.item.setPosition(-this.dx, -this.dy);
  }
}
