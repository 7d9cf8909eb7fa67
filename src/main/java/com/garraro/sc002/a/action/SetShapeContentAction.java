package com.garraro.sc002.a.action;

import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NoteItem;

/**
 * Changes a shape's stroke width, stroke colour and fill colour by the given differences. The
 * values the item holds when the command is created are kept for undo.
 */
public class SetShapeContentAction extends Action {
  NoteItem item;
  Object view;
  float oldWidth;
  int oldColor;
  int oldFill;
  float newWidth;
  int newColor;
  int newFill;
  int zOrder;

  public SetShapeContentAction(NoteItem item, Object view, float dWidth, int dColor, int dFill, int zOrder) {
    this.type = ActionCommand.NOTE_OBJECT_SETSHAPECONTENTEDIT;
    this.item = item;
    this.view = view;
    this.oldWidth = item.getAlpha();
    this.oldColor = item.getType();
    this.oldFill = item.getColor();
    this.newWidth = this.oldWidth + dWidth;
    this.newColor = this.oldColor + dColor;
    this.newFill = this.oldFill + dFill;
    this.zOrder = zOrder;
  }

  public static SetShapeContentAction create(Object... parameters) {
    // Needs exactly six parameters: NoteItem, the ClipartObject, Float, Integer, Integer, Integer.
    int i = (parameters.length == 6) && ((parameters[0] instanceof NoteItem)) && ((parameters[1] != null)) &&
      ((parameters[2] instanceof Float)) && ((parameters[3] instanceof Integer)) && ((parameters[4] instanceof Integer)) &&
      ((parameters[5] instanceof Integer)) ? 1 : 0;
    if (i != 0) {
      return new SetShapeContentAction((NoteItem)parameters[0], parameters[1], ((Float)parameters[2]).floatValue(),
        ((Integer)parameters[3]).intValue(), ((Integer)parameters[4]).intValue(), ((Integer)parameters[5]).intValue());
    }
    Log.d("Action_SetShapeContent", "Can't create " + ActionCommand.NOTE_OBJECT_SETSHAPECONTENTEDIT);
    return null;
  }

  private void apply(float width, int color, int fill) {
    this.item.setScale(width);
    this.item.setStyle(color);
    this.item.setColor(fill);
  }

  @Override
  public Object execute(ActionManager manager) {
    apply(this.newWidth, this.newColor, this.newFill);
    return null;
  }

  @Override
  public void redo(ActionManager manager) {
    if (this.listener != null)
      this.listener.onAction(this.type, this.item, this.view, Float.valueOf(this.newWidth), Integer.valueOf(this.newColor),
        Integer.valueOf(this.newFill), Integer.valueOf(this.zOrder));
    execute(manager);
  }

  @Override
  public void undo(ActionManager manager) {
    if (this.listener != null)
      this.listener.onRedoAction(this.type, this.item, this.view, Float.valueOf(this.oldWidth), Integer.valueOf(this.oldColor),
        Integer.valueOf(this.oldFill), Integer.valueOf(this.zOrder));
    apply(this.oldWidth, this.oldColor, this.oldFill);
  }
}
