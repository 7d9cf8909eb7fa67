/*
 * Runnable that applies a background to the note's pages through the activity's action dispatcher,
 * stores the returned string as noteDirectory, and then hides the progress indicator.
 */
package com.garraro.notes;

import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.ResourceUtil;

import java.util.ArrayList;

class BackgroundLoadTask
  implements Runnable
{
  final NoteViewEditorActivity activity;
  
  BackgroundLoadTask(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    ArrayList pages = this.activity.noteModel.getPages();
    // A loaded backgroundBitmap takes priority; without one, a key derived from currentFrame by
    // ResourceUtil is passed instead.
    Object background = this.activity.backgroundBitmap != null ? this.activity.backgroundBitmap : ResourceUtil.getBgKey(this.activity.currentFrame);
    this.activity.noteDirectory = ((String)this.activity.actionDispatcher.execute(ActionCommand.NOTE_SCREEN_SETBACKGROUND, pages, background, Integer.valueOf(this.activity.currentPage)));
    this.activity.hideProgress();
  }
}
