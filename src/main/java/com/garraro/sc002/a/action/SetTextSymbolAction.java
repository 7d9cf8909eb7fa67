/*
 * Action that passes a page a start and end index, a cursor flag and an optional string through
 * matchesQuery when executed. Redo and undo have empty bodies, so the only effect comes from
 * execute, and undo does not reverse it.
 */
package com.garraro.sc002.a.action;

import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NotePage;

public class SetTextSymbolAction extends Action {
  private NotePage screen;
  private int startIndex;
  private int endIndex;
  private boolean keepCursor;
  /**
   * Stays null unless a fifth argument is given to the factory.
   */
  String text = null;

  public SetTextSymbolAction(NotePage screen, int startIndex, int endIndex, boolean keepCursor, String text) {
    this.type = ActionCommand.SET_TEXT_SYMBLE;

    this.screen = screen;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.keepCursor = keepCursor;
    this.text = text;
  }

  public static SetTextSymbolAction create(Object... parameters) {
    // Needs at least four arguments typed NotePage, Integer, Integer, Boolean. A fifth argument,
    // if present, is cast to String.
    int i = (parameters.length >= 4) && ((parameters[0] instanceof NotePage)) && ((parameters[1] instanceof Integer)) &&
      ((parameters[2] instanceof Integer)) && ((parameters[3] instanceof Boolean)) ? 1 : 0;
    if (i != 0) {
      NotePage screen = (NotePage)parameters[0];
      int startIndex = ((Integer)parameters[1]).intValue();
      int endIndex = ((Integer)parameters[2]).intValue();
      boolean keepCursor = ((Boolean)parameters[3]).booleanValue();
      // the text argument is optional
      String text = parameters.length > 4 ? (String)parameters[4] : null;
      return new SetTextSymbolAction(screen, startIndex, endIndex, keepCursor, text);
    }
    Log.d("Action_SetTextSymble", "Can't create " + ActionCommand.SET_TEXT_SYMBLE);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    // With a null page, execute does nothing; it returns null in every case.
    if (this.screen != null)
      this.screen.matchesQuery(this.startIndex, this.endIndex, this.keepCursor, this.text);
    return null;
  }

  @Override
  public void redo(ActionManager manager)
  {
  }

  @Override
  public void undo(ActionManager manager)
  {
  }
}
