package com.garraro.sc002.a.action;

import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NotePage;

/**
 * Moves a screen from one index to another. Undo moves it back.
 */
public class MoveScreenAction extends Action {
  private int fromIndex;
  private int toIndex;
  private NotePage screen;

  public MoveScreenAction(int fromIndex, int toIndex, NotePage screen) {
    this.type = ActionCommand.NOTE_DATA_MOVESCREEN;
    this.fromIndex = fromIndex;
    this.toIndex = toIndex;
    this.screen = screen;
  }

  public static MoveScreenAction create(Object... parameters) {
    // Needs at least three parameters: Integer from, Integer to, NotePage.
    int i = (parameters.length >= 3) && ((parameters[0] instanceof Integer)) && ((parameters[1] instanceof Integer)) &&
      ((parameters[2] instanceof NotePage)) ? 1 : 0;
    if (i != 0) {
      return new MoveScreenAction(((Integer)parameters[0]).intValue(), ((Integer)parameters[1]).intValue(), (NotePage)parameters[2]);
    }
    Log.d("Action_MoveScreen", "Can't create " + ActionCommand.NOTE_DATA_MOVESCREEN);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    manager.getHost().removePage(this.fromIndex);
    manager.getHost().addPageAt(this.toIndex, this.screen);
    return null;
  }

  @Override
  public void redo(ActionManager manager) {
    execute(manager);
    if (this.listener != null)
      this.listener.onAction(this.type, Integer.valueOf(this.fromIndex), Integer.valueOf(this.toIndex), this.screen);
  }

  @Override
  public void undo(ActionManager manager) {
    manager.getHost().removePage(this.toIndex);
    manager.getHost().addPageAt(this.fromIndex, this.screen);
    if (this.listener != null)
      this.listener.onRedoAction(this.type, Integer.valueOf(this.fromIndex), Integer.valueOf(this.toIndex), this.screen);
  }
}
