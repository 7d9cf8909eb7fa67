package com.garraro.sc002.a.action;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;

/**
 * A brush stroke added to a screen's drawing, or the drawing cleared. The brush layer has already
 * drawn it when the command runs, so execute changes nothing; redo and undo ask the editor to
 * draw it again or take it back. erased marks an eraser stroke, or a clear that wiped a drawing;
 * the drawing from before is then kept for undo.
 */
public class BrushAction extends Action {
  private Object points;
  private Paint paint;
  private int screenIndex;
  private boolean erased;
  private Bitmap before;

  /**
   * NOTE_BRUSH_ADDSTROKE takes (points, Paint, Integer screen, Boolean erased[, Bitmap before]),
   * NOTE_BRUSH_CLEARSTROKES (Integer screen, Boolean erased[, Bitmap before]).
   */
  public static BrushAction create(ActionCommand command, Object... p) {
    int i = command == ActionCommand.NOTE_BRUSH_ADDSTROKE ? 2 : 0;
    if (p.length < i + 2 || !(p[i] instanceof Integer) || !(p[i + 1] instanceof Boolean)
        || (i == 2 && !(p[1] instanceof Paint))) {
      Log.d("Action_Brush", "Can't create " + command);
      return null;
    }
    BrushAction action = new BrushAction();
    action.type = command;
    if (i == 2) {
      action.points = p[0];
      action.paint = (Paint) p[1];
    }
    action.screenIndex = (Integer) p[i];
    action.erased = (Boolean) p[i + 1];
    if (action.erased && p.length > i + 2) {
      action.before = (Bitmap) p[i + 2];
    }
    return action;
  }

  @Override
  public Object execute(ActionManager manager) {
    return null;
  }

  @Override
  public void redo(ActionManager manager) {
    if (listener == null) {
      return;
    }
    if (type == ActionCommand.NOTE_BRUSH_ADDSTROKE) {
      listener.onAction(type, points, paint, Integer.valueOf(screenIndex), Boolean.valueOf(erased));
    } else {
      listener.onAction(type, Integer.valueOf(screenIndex));
    }
  }

  @Override
  public void undo(ActionManager manager) {
    if (listener != null) {
      listener.onRedoAction(type, Integer.valueOf(screenIndex), Boolean.valueOf(erased), before);
    }
  }
}
