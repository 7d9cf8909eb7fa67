/*
 * Undoable background change for a text box item. A color background is applied through setLayer,
 * and a bitmap background through setThumbnail. The constructor captures the current thumbnail and
 * the getOrder value. A null thumbnail marks the earlier background as a color, which undo
 * restores with setLayer; otherwise undo restores the thumbnail. The kind of the new background is
 * chosen separately by useColor.
 */
package com.garraro.sc002.a.action;

import android.graphics.Bitmap;
import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NoteItem;

public class SetTextBoxBackgroundAction extends Action {
  NoteItem item;
  Bitmap oldBackground;
  Bitmap newBackground;
  int zOrder;
  boolean useColor;
  int oldColor;
  int newColor;
  boolean oldWasColor;

  public SetTextBoxBackgroundAction(NoteItem item, Bitmap newBackground, int newColor, boolean useColor, int zOrder) {
    this.type = ActionCommand.NOTE_OBJECT_SETTEXTBOXBACKGROUND;
    this.item = item;
    this.newBackground = newBackground;
    this.oldBackground = this.item.getThumbnail();
    this.newColor = newColor;
    // This value is what undo passes back to setLayer when the earlier background was a color.
    this.oldColor = this.item.getOrder();

    if (this.oldBackground == null)
      this.oldWasColor = true;
    else {
      this.oldWasColor = false;
    }
    this.useColor = useColor;
    this.zOrder = zOrder;
  }

  public static SetTextBoxBackgroundAction create(Object... parameters) {
    // Positions 1 and 2 are not type-checked. A null bitmap is allowed, and a null color becomes
    // 0. A non-Integer at position 2 throws ClassCastException.
    int i = (parameters.length == 5) && ((parameters[0] instanceof NoteItem)) && 
      ((parameters[3] instanceof Boolean)) && ((parameters[4] instanceof Integer)) ? 1 : 0;
    if (i != 0) {
      NoteItem item = (NoteItem)parameters[0];
      Bitmap newBackground = parameters[1] != null ? (Bitmap)parameters[1] : null;
      // For example, (item, bitmap, null, false, 3) gives newColor 0 and bitmap mode.
      int newColor = parameters[2] != null ? ((Integer)parameters[2]).intValue() : 0;
      boolean useColor = ((Boolean)parameters[3]).booleanValue();
      int zOrder = ((Integer)parameters[4]).intValue();
      return new SetTextBoxBackgroundAction(item, newBackground, newColor, useColor, zOrder);
    }
    Log.d("Action_SetTextBoxBackground", "Can't create " + ActionCommand.NOTE_OBJECT_SETTEXTBOXBACKGROUND);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    if (this.useColor)
      this.item.setLayer(this.newColor);
    else {
      this.item.setThumbnail(this.newBackground);
    }
    return null;
  }

  @Override
  public void redo(ActionManager manager) {
    Object background = this.useColor ? Integer.valueOf(this.newColor) : this.newBackground;

    if (this.listener != null) {
      this.listener.onAction(this.type, this.item, background, Integer.valueOf(zOrder));
    }
    execute(manager);
  }

  @Override
  public void undo(ActionManager manager) {
    // prev is an Integer color or a Bitmap, the same kinds redo reports. Unlike redo, the listener
    // is told after the item is restored.
    Object prev = null;
    if (this.oldWasColor) {
      this.item.setLayer(this.oldColor);
      prev = Integer.valueOf(this.oldColor);
    } else {
      this.item.setThumbnail(this.oldBackground);
      prev = this.oldBackground;
    }

    if (this.listener != null)
      this.listener.onRedoAction(this.type, this.item, prev, zOrder);
  }
}
