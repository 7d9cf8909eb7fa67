/*
 * Undoable move-and-resize of a single note item. execute passes (dx, dy) to setPosition, reads
 * entries 2 and 3 of the item's bounds array, records how far the target size differs from them,
 * and then applies the target size. undo passes the negated pair and sets the size back to target
 * minus the recorded offsets. The offsets are written only by execute, so undo expects execute to
 * have run first. Listener callbacks fire before the item is changed, in both redo and undo.
 */
package com.garraro.sc002.a.action;

import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NoteItem;

public class ResizeObjectAction extends Action {
  /**
   * Set by execute to the target size minus the size read just before resizing; stays 0 until
   * execute runs.
   */
  int offsetX;
  int offsetY;
  NoteItem item;
  float dx;
  float dy;
  int targetX;
  int targetY;
  int zOrder;

  public ResizeObjectAction(NoteItem item, float dx, float dy, int x, int y, int zOrder) {
    this.type = ActionCommand.NOTE_OBJECT_RESIZE;
    this.item = item;
    this.dx = dx;
    this.dy = dy;
    this.targetX = x;
    this.targetY = y;
    this.zOrder = zOrder;
  }

  public static ResizeObjectAction create(Object... parameters) {
    // Needs at least six arguments typed NoteItem, Float, Float, Integer, Integer, Integer. Boxed
    // types must match exactly, so a Float passed for x fails the check.
    int i = (parameters.length >= 6) && ((parameters[0] instanceof NoteItem)) && ((parameters[1] instanceof Float)) && 
      ((parameters[2] instanceof Float)) && ((parameters[3] instanceof Integer)) && ((parameters[4] instanceof Integer)) && 
      ((parameters[5] instanceof Integer))
      ? 1 : 0;

    if (i != 0) {
      NoteItem item = (NoteItem)parameters[0];
      float dx = ((Float)parameters[1]).floatValue();
      float dy = ((Float)parameters[2]).floatValue();
      int x = ((Integer)parameters[3]).intValue();
      int y = ((Integer)parameters[4]).intValue();
      int zOrder = ((Integer)parameters[5]).intValue();
      return new ResizeObjectAction(item, dx, dy, x, y, zOrder);
    }
    Log.d("Action_ResizeObject", "Can't create " + ActionCommand.NOTE_OBJECT_RESIZE);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    this.item.setPosition(this.dx, this.dy);

    float[] bounds = this.item.getBoundsArray();

    // The cast truncates the bounds value. For example, with bounds[2] = 120.7 and targetX = 200,
    // the value becomes 120 and offsetX = 80, so undo restores a width of 200 - 80 = 120.
    this.offsetX = (this.targetX - (int)bounds[2]);
    this.offsetY = (this.targetY - (int)bounds[3]);

    this.item.setSize(this.targetX, this.targetY);
    return null;
  }

  @Override
  public void redo(ActionManager manager) {
    if (this.listener != null)
      this.listener.onAction(this.type, this.item, Float.valueOf(this.dx), Float.valueOf(this.dy), 
        Integer.valueOf(this.targetX), Integer.valueOf(this.targetY), Integer.valueOf(this.zOrder));
    execute(manager);
  }

  @Override
  public void undo(ActionManager manager) {
    if (this.listener != null) {
      // The listener receives the size from before execute, computed as target minus offset,
      // rather than the target size.
      this.listener.onRedoAction(this.type, this.item, Float.valueOf(this.dx), Float.valueOf(this.dy), 
        Integer.valueOf(this.targetX - this.offsetX), Integer.valueOf(this.targetY - this.offsetY), 
        Integer.valueOf(this.zOrder));
    }
    this.item.setPosition(-this.dx, -this.dy);
    this.item.setSize(this.targetX - this.offsetX, this.targetY - this.offsetY);
  }
}
