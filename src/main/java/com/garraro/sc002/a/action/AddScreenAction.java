package com.garraro.sc002.a.action;

import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NotePage;

/**
 * Inserts a new screen built from a template at an index. Undo takes it out again; redo puts the
 * same NotePage back.
 */
public class AddScreenAction extends Action {
  private int screenIndex;
  private String templatePath;
  private NotePage screen;

  public AddScreenAction(int screenIndex, String templatePath) {
    this.type = ActionCommand.NOTE_DATA_ADDNEWSCREEN;
    this.screenIndex = screenIndex;
    this.templatePath = templatePath;
  }

  public static AddScreenAction create(Object... parameters) {
    // Needs exactly two parameters: an Integer index and a String template path.
    int i = (parameters.length == 2) && ((parameters[0] instanceof Integer)) && ((parameters[1] instanceof String)) ? 1 : 0;
    if (i != 0) {
      return new AddScreenAction(((Integer)parameters[0]).intValue(), (String)parameters[1]);
    }
    Log.d("Action_AddNewScreen", "Can't create " + ActionCommand.NOTE_DATA_ADDNEWSCREEN);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    this.screen = manager.getHost().insertPage(this.screenIndex, this.templatePath);
    return this.screen;
  }

  @Override
  public void redo(ActionManager manager) {
    manager.getHost().addPageAt(this.screenIndex, this.screen);
    if (this.listener != null)
      this.listener.onAction(this.type, Integer.valueOf(this.screenIndex), this.templatePath);
  }

  @Override
  public void undo(ActionManager manager) {
    manager.getHost().removePage(this.screenIndex);
    if (this.listener != null)
      this.listener.onRedoAction(this.type, Integer.valueOf(this.screenIndex), this.templatePath);
  }
}
