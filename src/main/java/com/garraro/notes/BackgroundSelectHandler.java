/*
 * Handler that, on message 1, shows the notebook resource at the activity's selectedPosition in
 * its preview and then resets the selection. Other message codes are ignored.
 */
package com.garraro.notes;

import android.os.Handler;
import android.os.Message;

class BackgroundSelectHandler
  extends Handler
{
  final BackgroundSelectActivity activity;
  
  BackgroundSelectHandler(BackgroundSelectActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      // The bounds check skips an index of -1, or one past the end of notebookResources, so an
      // out-of-range position changes nothing.
      if ((this.activity.preview != null) && (this.activity.selectedPosition >= 0) && (this.activity.selectedPosition < BackgroundSelectActivity.notebookResources.length)) {
        this.activity.preview.setImageResource(BackgroundSelectActivity.notebookResources[this.activity.selectedPosition]);
      }
      // The reset runs even when nothing was shown, so each message 1 uses up the selection.
      this.activity.selectedPosition = -1;
      break;
    default:
      break;
    }
  }
}
