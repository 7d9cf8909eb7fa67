package com.garraro.sc002.a.action;

import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.view.component.NoteItemView;

/**
 * Moves an item one layer up or down, or to the top or bottom layer, for the four
 * NOTE_SCREEN_MOVEOBJECT commands. Undo puts it back at its old layer.
 */
public class MoveObjectLayerAction extends Action {
  NotePage screen;
  NoteItemView view;
  NoteItem item;
  int viewIndex;
  int zOrder;
  private int layer;

  public MoveObjectLayerAction(ActionCommand type, NotePage screen, NoteItemView view, int viewIndex, int zOrder) {
    this.type = type;
    this.screen = screen;
    this.view = view;
    this.item = view.getNoteObject();
    this.viewIndex = viewIndex;
    this.zOrder = zOrder;
  }

  /**
   * UP and DOWN take NotePage, NoteObjectView, Integer page. TOP and BOTTOM take NotePage,
   * NoteObjectView, Integer old index, Integer page.
   */
  public static MoveObjectLayerAction create(ActionCommand type, Object... parameters) {
    boolean withIndex = type == ActionCommand.NOTE_SCREEN_MOVEOBJECTTOP || type == ActionCommand.NOTE_SCREEN_MOVEOBJECTBOTTOM;
    int n = withIndex ? 4 : 3;
    int i = (parameters.length == n) && ((parameters[0] instanceof NotePage)) && ((parameters[1] instanceof NoteItemView)) &&
      ((parameters[2] instanceof Integer)) && ((parameters[n - 1] instanceof Integer)) ? 1 : 0;
    if (i != 0) {
      int viewIndex = withIndex ? ((Integer)parameters[2]).intValue() : -1;
      return new MoveObjectLayerAction(type, (NotePage)parameters[0], (NoteItemView)parameters[1], viewIndex,
        ((Integer)parameters[n - 1]).intValue());
    }
    Log.d("Action_MoveObjectLayer", "Can't create " + type);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    this.layer = this.screen.getItems().indexOf(this.item);
    int target;
    switch (this.type) {
      case NOTE_SCREEN_MOVEOBJECTTOP: target = this.screen.getItems().size() - 1; break;
      case NOTE_SCREEN_MOVEOBJECTBOTTOM: target = 0; break;
      case NOTE_SCREEN_MOVEOBJECTUP: target = this.layer + 1; break;
      default: target = this.layer - 1; break;
    }
    this.screen.addItemAt(this.item, target);
    return null;
  }

  @Override
  public void redo(ActionManager manager) {
    execute(manager);
    if (this.listener != null)
      this.listener.onAction(this.type, this.view, Integer.valueOf(this.zOrder));
  }

  @Override
  public void undo(ActionManager manager) {
    this.screen.addItemAt(this.item, this.layer);
    if (this.listener == null)
      return;
    if (this.viewIndex >= 0)
      this.listener.onRedoAction(this.type, this.view, Integer.valueOf(this.viewIndex), Integer.valueOf(this.zOrder));
    else
      this.listener.onRedoAction(this.type, this.view, Integer.valueOf(this.zOrder));
  }
}
