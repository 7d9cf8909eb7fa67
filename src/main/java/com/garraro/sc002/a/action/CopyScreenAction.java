package com.garraro.sc002.a.action;

import android.text.SpannableStringBuilder;
import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NotePage;

/**
 * Inserts a copy of a screen (its text and background) at an index. Undo takes the copy out;
 * redo puts the same copy back.
 */
public class CopyScreenAction extends Action {
  private int screenIndex;
  private NotePage source;
  private NotePage copy;

  public CopyScreenAction(int screenIndex, NotePage source) {
    this.type = ActionCommand.NOTE_DATA_COPYSCREEN;
    this.screenIndex = screenIndex;
    this.source = source;
  }

  public static CopyScreenAction create(Object... parameters) {
    // Needs at least two parameters: an Integer index, then the NotePage to copy.
    int i = (parameters.length >= 2) && ((parameters[0] instanceof Integer)) && ((parameters[1] instanceof NotePage)) ? 1 : 0;
    if (i != 0) {
      return new CopyScreenAction(((Integer)parameters[0]).intValue(), (NotePage)parameters[1]);
    }
    Log.d("Action_CopyScreen", "Can't create " + ActionCommand.NOTE_DATA_COPYSCREEN);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    this.copy = manager.getHost().insertPage(this.screenIndex, null);
    this.copy.setText(new SpannableStringBuilder(this.source.getText()));
    this.copy.resolveImagePath(this.source.getLabel());
    return this.copy;
  }

  @Override
  public void redo(ActionManager manager) {
    manager.getHost().addPageAt(this.screenIndex, this.copy);
    if (this.listener != null)
      this.listener.onAction(this.type, Integer.valueOf(this.screenIndex), this.copy);
  }

  @Override
  public void undo(ActionManager manager) {
    manager.getHost().removePage(this.screenIndex);
    if (this.listener != null)
      this.listener.onRedoAction(this.type, Integer.valueOf(this.screenIndex), this.copy);
  }
}
