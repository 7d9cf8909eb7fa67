/*
 * Undoable rotation of a note item by a relative angle. execute adds the angle to the item's
 * current rotation, and undo subtracts it. No absolute value is stored, so the value after undo is
 * always the live rotation minus the angle, read at the time of the call.
 */
package com.garraro.sc002.a.action;

import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NoteItem;

public class RotateObjectAction extends Action {

  NoteItem item;
  /**
   * A change in rotation, in the same units as getRotationValue, and not an absolute rotation.
   */
  float angle;
  int zOrder;

  public RotateObjectAction(NoteItem item, float angle, int zOrder) {
    this.type = ActionCommand.NOTE_OBJECT_SETROTATE;
    this.item = item;
    this.angle = angle;
    this.zOrder = zOrder;
  }

  public static RotateObjectAction create(Object... parameters) {
    // Exactly three arguments are accepted: NoteItem, Float, Integer.
    int i = (parameters.length == 3) && ((parameters[0] instanceof NoteItem)) && ((parameters[1] instanceof Float)) && 
      ((parameters[2] instanceof Integer)) ? 1 : 0;

    if (i != 0) {
      NoteItem item = (NoteItem)parameters[0];
      float rotation = ((Float)parameters[1]).floatValue();
      int zOrder = ((Integer)parameters[2]).intValue();
      return new RotateObjectAction(item, rotation, zOrder);
    }
    Log.d("Action_RotateObject", "Can't create " + ActionCommand.NOTE_OBJECT_SETROTATE);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    float rotate = this.item.getRotationValue() + this.angle;
    this.item.setRotation(rotate);
    return null;
  }

  @Override
  public void redo(ActionManager manager) {
    if (this.listener != null) {
      // The listener is given the absolute rotation that execute is about to set, computed before
      // it is applied. For example, a current rotation of 30 and an angle of 15 report 45.
      float rotate = this.item.getRotationValue() + this.angle;
      this.listener.onAction(this.type, this.item, Float.valueOf(rotate), Integer.valueOf(this.zOrder));
    }
    execute(manager);
  }

  @Override
  public void undo(ActionManager manager) {
    if (this.listener != null) {
      // This reads the same unchanged rotation that the lines below use, so the reported value and
      // the applied value match. For example, 45 - 15 = 30.
      float rotate = this.item.getRotationValue() - this.angle;
      this.listener.onRedoAction(this.type, this.item, Float.valueOf(rotate), Integer.valueOf(this.zOrder));
    }
    float rotate = this.item.getRotationValue() - this.angle;
    this.item.setRotation(rotate);
  }
}
