/*
 * Broadcast receiver tied to one editor activity. It keeps no state of its own, so the broadcasts
 * it reacts to depend only on the filter it is registered with.
 */
package com.garraro.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StateChangeReceiver
  extends BroadcastReceiver
{
  final NoteViewEditorActivity activity;
  
  StateChangeReceiver(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Every intent delivered here triggers restoreEditorText(false), whatever its action.
   */
  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.activity.restoreEditorText(false);
  }
}
