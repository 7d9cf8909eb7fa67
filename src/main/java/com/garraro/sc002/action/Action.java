package com.garraro.sc002.action;

/**
 * One undoable change. execute applies it the first time; redo and undo replay it and tell the
 * listener, which updates the views.
 */
public abstract class Action {
  protected ActionCommand type;
  protected ActionListener listener;

  public abstract Object execute(ActionManager manager);

  public abstract void redo(ActionManager manager);

  public abstract void undo(ActionManager manager);
}
