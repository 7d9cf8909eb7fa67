package com.garraro.sc002.action;

import com.garraro.sc002.a.action.AddObjectAction;
import com.garraro.sc002.a.action.AddScreenAction;
import com.garraro.sc002.a.action.BrushAction;
import com.garraro.sc002.a.action.CopyScreenAction;
import com.garraro.sc002.a.action.MoveObjectAction;
import com.garraro.sc002.a.action.MoveObjectLayerAction;
import com.garraro.sc002.a.action.MoveScreenAction;
import com.garraro.sc002.a.action.RemoveObjectAction;
import com.garraro.sc002.a.action.RemoveScreenAction;
import com.garraro.sc002.a.action.ResizeObjectAction;
import com.garraro.sc002.a.action.RotateObjectAction;
import com.garraro.sc002.a.action.SetImageAction;
import com.garraro.sc002.a.action.SetObjectTextAction;
import com.garraro.sc002.a.action.SetScreenBackgroundAction;
import com.garraro.sc002.a.action.SetShapeContentAction;
import com.garraro.sc002.a.action.SetTextBoxBackgroundAction;
import com.garraro.sc002.a.action.SetTextSymbolAction;
import com.garraro.sc002.a.action.UpdateTextAndTrackCursorAction;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.model.NoteFile;

import java.util.ArrayList;

/**
 * Runs the commands of one open note and keeps them for undo and redo. A new command drops the
 * redo list. The listener hears the replays and whether undo and redo are possible.
 */
public class ActionManager {
  private final NoteFile host;
  private ActionListener listener;
  private final ArrayList<Action> undoList = new ArrayList<Action>();
  private final ArrayList<Action> redoList = new ArrayList<Action>();

  public ActionManager(NoteFile host, ActionListener listener) {
    this.host = host;
    this.listener = listener;
  }

  public NoteFile getHost() {
    return host;
  }

  public void setListener(ActionListener listener) {
    this.listener = listener;
  }

  /**
   * Creates the command from its parameters and applies it. Returns what the command returns
   * (the background path, the text position), or null when the parameters do not fit.
   */
  public synchronized Object execute(ActionCommand command, Object... parameters) {
    Action action = create(command, parameters);
    if (action == null) {
      return null;
    }
    Object result = action.execute(this);
    AppFlags.setOneImage(true);
    undoList.add(action);
    redoList.clear();
    notifyState();
    return result;
  }

  public synchronized void undo() {
    if (undoList.isEmpty()) {
      return;
    }
    Action action = undoList.remove(undoList.size() - 1);
    action.listener = listener;
    action.undo(this);
    redoList.add(action);
    notifyState();
  }

  public synchronized void redo() {
    if (redoList.isEmpty()) {
      return;
    }
    Action action = redoList.remove(redoList.size() - 1);
    action.listener = listener;
    action.redo(this);
    undoList.add(action);
    notifyState();
  }

  private void notifyState() {
    if (listener != null) {
      listener.onStateChanged(!redoList.isEmpty(), !undoList.isEmpty());
    }
  }

  private static Action create(ActionCommand command, Object... p) {
    switch (command) {
      case NOTE_DATA_ADDNEWSCREEN: return AddScreenAction.create(p);
      case NOTE_DATA_REMOVESCREEN: return RemoveScreenAction.create(p);
      case NOTE_DATA_MOVESCREEN: return MoveScreenAction.create(p);
      case NOTE_DATA_COPYSCREEN: return CopyScreenAction.create(p);
      case NOTE_SCREEN_ADDOBJECT: return AddObjectAction.create(p);
      case NOTE_SCREEN_REMOVEOBJECT: return RemoveObjectAction.create(p);
      case NOTE_SCREEN_MOVEOBJECTTOP:
      case NOTE_SCREEN_MOVEOBJECTBOTTOM:
      case NOTE_SCREEN_MOVEOBJECTUP:
      case NOTE_SCREEN_MOVEOBJECTDOWN: return MoveObjectLayerAction.create(command, p);
      case NOTE_SCREEN_UPDATETEXTANDTRACKCURSOR: return UpdateTextAndTrackCursorAction.create(p);
      case NOTE_SCREEN_SETBACKGROUND: return SetScreenBackgroundAction.create(p);
      case SET_TEXT_SYMBLE: return SetTextSymbolAction.create(p);
      case NOTE_OBJECT_MOVE: return MoveObjectAction.create(p);
      case NOTE_OBJECT_RESIZE: return ResizeObjectAction.create(p);
      case NOTE_OBJECT_SETROTATE: return RotateObjectAction.create(p);
      case NOTE_OBJECT_SETTEXT: return SetObjectTextAction.create(p);
      case NOTE_OBJECT_SETIMAGE: return SetImageAction.create(p);
      case NOTE_OBJECT_SETSHAPECONTENTEDIT: return SetShapeContentAction.create(p);
      case NOTE_OBJECT_SETTEXTBOXBACKGROUND: return SetTextBoxBackgroundAction.create(p);
      case NOTE_BRUSH_ADDSTROKE:
      case NOTE_BRUSH_CLEARSTROKES: return BrushAction.create(command, p);
      default: return null;
    }
  }
}
