/*
 * Undoable background change for either one page or a list of pages, chosen by the runtime type of
 * the target. The new background is a Bitmap or a path string, also chosen by runtime type. The
 * constructor snapshots each affected page's current background through readBackground before
 * anything changes. execute applies the new background, saving a Bitmap only on the first page and
 * reusing the resulting path for later pages. undo reports the earlier background to the listener
 * and writes the snapshots back page by page.
 */
package com.garraro.sc002.a.action;

import android.graphics.Bitmap;
import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NotePage;

import java.util.ArrayList;

public class SetScreenBackgroundAction
  extends Action
{
  private Bitmap bitmapBackground;
  private ArrayList screens;
  private String pathBackground;
  private boolean useBitmap;
  private NotePage screen;
  private boolean multiScreen;
  /**
   * Parallel to screens: entry i holds what readBackground returned for page i, which is a Bitmap,
   * a String or null.
   */
  private ArrayList savedScreenBackgrounds;
  private String newPath;
  private Bitmap newBitmap;
  private boolean newUsesBitmap;
  private int screenIndex;
  private String resultText;
  private String cachedText = "";
  
  /**
   * A target that is neither a NotePage nor an ArrayList leaves multiScreen false and screen null.
   * An image that is neither type leaves newUsesBitmap false and newPath null.
   */
  public SetScreenBackgroundAction(Object target, Object image, int index) {
    type = ActionCommand.NOTE_SCREEN_SETBACKGROUND;
    
    if ((target instanceof NotePage)) {
      screen = ((NotePage)target);
      multiScreen = false;
    } else if ((target instanceof ArrayList)) {
      screens = ((ArrayList)target);
      multiScreen = true;
    }
    
    if ((image instanceof Bitmap)) {
      newBitmap = ((Bitmap)image);
      newUsesBitmap = true;
    } else if ((image instanceof String)) {
      newPath = ((String)image);
      newUsesBitmap = false;
    }
    
    loadBackgrounds();
    screenIndex = index;
  }
  
  public static SetScreenBackgroundAction create(Object... parameters) {
    // Only the index is type-checked here; the target and the image are sorted out by type in the
    // constructor.
    int i = (parameters.length == 3) && ((parameters[2] instanceof Integer)) ? 1 : 0;
    
    if (i != 0) {
      int screenIndex = ((Integer)parameters[2]).intValue();
      return new SetScreenBackgroundAction(parameters[0], parameters[1], screenIndex);
    }
    
    Log.d("Action_SetTextBoxBackground", "Can't create " + ActionCommand.NOTE_SCREEN_SETBACKGROUND);
    return null;
  }
  
  private void loadBackgrounds() {
    if (multiScreen) {
      savedScreenBackgrounds = new ArrayList();
      for (NotePage screen : (ArrayList<NotePage>)screens) {
        Object bg = readBackground(screen);
        savedScreenBackgrounds.add(bg);
      }
    } else {
      Object bg = readBackground(screen);
      if ((bg instanceof String)) {
        pathBackground = ((String)bg);
        useBitmap = false;
      } else if ((bg instanceof Bitmap)) {
        bitmapBackground = ((Bitmap)bg);
        useBitmap = true;
      }
    }
  }
  
  private Object readBackground(NotePage screen) {
    String bgPath = screen.getLabel();
    // Labels ending in .png or .jpg yield the page's bitmap, and labels starting with
    // "R.drawable." are kept as the string. Any other label, including null or empty, yields null.
    // A null entry is skipped on multi-page restore, while in single mode it leaves pathBackground
    // null and useBitmap false.
    if ((bgPath != null) && (!"".equals(bgPath))) {
      if ((bgPath.endsWith(".png")) || (bgPath.endsWith(".jpg")))
      {
        return screen.getBitmap(false, 1);
      }
      if (bgPath.startsWith("R.drawable.")) {
        return bgPath;
      }
    }
    return null;
  }
  
  private String resolveBackground(NotePage screen) {
    return newUsesBitmap ? screen.saveBitmap(newBitmap) : screen.resolveImagePath(newPath);
  }
  
  /**
   * Bitmap mode saves the bitmap only when calls is 1 and caches the returned path; later pages
   * resolve that cached path. For example, with three pages the first saves and the second and
   * third resolve cachedText. Path mode resolves newPath on every page.
   */
  private String readBackgroundAt(NotePage screen, int calls) {
    String path;
    if (newUsesBitmap) {
      if (calls == 1) {
        cachedText = screen.saveBitmap(newBitmap);
      } else {
        screen.resolveImagePath(cachedText);
      }
      path = cachedText;
    } else {
      path = screen.resolveImagePath(newPath);
    }
    return path;
  }
  
  @Override
  public Object execute(ActionManager manager)
  {
    if (multiScreen) {
      int calls = 0;
      for (NotePage screen : (ArrayList<NotePage>)screens) {
        if (("" == null) || ("".equals("")))
        {
          calls++;
          // calls counts the pages visited so far, starting at 1, which marks the first page for
          // readBackgroundAt.
          resultText = readBackgroundAt(screen, calls);
        }
        else if ("" != null) {
          screen.resolveImagePath(resultText);
        }
      }
    }
    else {
      resultText = resolveBackground(screen);
    }
    // In multi mode this is the path produced for the last page processed.
    return resultText;
  }
  
  @Override
  public void redo(ActionManager manager) {
    Object bg = newUsesBitmap ? newBitmap : newPath;
    if (listener != null) {
      listener.onAction(type, bg, Integer.valueOf(screenIndex));
    }
    
    execute(manager);
  }
  
  @Override
  public void undo(ActionManager manager) {
    // In multi mode the snapshot at screenIndex is reported, so the index must lie within the
    // list, or get throws IndexOutOfBoundsException. Single mode ignores the index for this
    // lookup.
    Object prev = multiScreen ? savedScreenBackgrounds.get(screenIndex) : useBitmap ? bitmapBackground : pathBackground;
    
    if (listener != null) {
      listener.onRedoAction(type, prev, Integer.valueOf(screenIndex));
    }
    
    restoreBackgrounds();
  }
  
  /**
   * String snapshots are resolved again and Bitmap snapshots are saved again; null entries in the
   * list are skipped.
   */
  private void restoreBackgrounds() {
    if (multiScreen) {
      for (int i = 0; i < screens.size(); i++) {
        NotePage screen = (NotePage)screens.get(i);
        Object bg = savedScreenBackgrounds.get(i);
        if ((bg instanceof String)) {
          screen.resolveImagePath((String)bg);
        } else if ((bg instanceof Bitmap)) {
          screen.saveBitmap((Bitmap)bg);
        }
      }
    } else if (useBitmap) {
      screen.saveBitmap(bitmapBackground);
    } else {
      screen.resolveImagePath(pathBackground);
    }
  }
}
