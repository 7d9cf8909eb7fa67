/*
 * Undoable removal of one page from the host reached through the action manager, with the page put
 * back at its remembered index on undo. The factory checks an untyped argument list before
 * building the action. Redo replays execute and then notifies any listener, while undo reinserts
 * the page first and then reports through the listener's redo callback.
 */
package com.garraro.sc002.a.action;

import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NotePage;

public class RemoveScreenAction extends Action {
  private int screenIndex;
  private NotePage screen;

  public RemoveScreenAction(int screenIndex, NotePage screen) {
    this.type = ActionCommand.NOTE_DATA_REMOVESCREEN;
    this.screenIndex = screenIndex;
    this.screen = screen;
  }

  public static RemoveScreenAction create(Object... parameters) {
    // The arguments must start with an Integer index followed by a NotePage, and any extra
    // trailing arguments are ignored. A shorter or mistyped list is logged and yields null.
    int i = (parameters.length < 2 || !(parameters[0] instanceof Integer)
    		|| !(parameters[1] instanceof NotePage)) ? 0 : 1;
    if (i != 0) {
      int screenIndex = ((Integer)parameters[0]).intValue();
      NotePage screen = (NotePage)parameters[1];
      return new RemoveScreenAction(screenIndex, screen);
    }
    Log.d("Action_RemoveScreen", "Can't create " + ActionCommand.NOTE_DATA_REMOVESCREEN);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    manager.getHost().removeScreen(this.screen);
    return null;
  }

  @Override
  public void redo(ActionManager manager) {
    execute(manager);
    if (this.listener != null)
      this.listener.onAction(this.type, Integer.valueOf(this.screenIndex), this.screen);
  }

  @Override
  public void undo(ActionManager manager) {
    manager.getHost().addPageAt(this.screenIndex, this.screen);
    if (this.listener != null)
      this.listener.onRedoAction(this.type, this.screenIndex, this.screen);
  }
}
