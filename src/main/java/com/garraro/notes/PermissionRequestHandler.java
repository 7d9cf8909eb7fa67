/*
 * Handler that turns message codes into runtime permission requests: 1 write storage, 2 record
 * audio, 3 fine location, 4 read contacts, 5 write calendar. Any other code does nothing.
 */
package com.garraro.notes;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

class PermissionRequestHandler
  extends Handler
{
  final NoteViewEditorActivity activity;
  private final int requestCode;
  
  PermissionRequestHandler(NoteViewEditorActivity activity, int requestCode)
  {
    this.activity = activity;
    this.requestCode = requestCode;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      // All five cases send requestCode + 1 rather than requestCode itself, so the result callback
      // must check the returned permission names to tell the requests apart.
      ActivityCompat.requestPermissions(this.activity, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, this.requestCode + 1);
      break;
    case 2:
      ActivityCompat.requestPermissions(this.activity, new String[] { "android.permission.RECORD_AUDIO" }, this.requestCode + 1);
      break;
    case 3:
      ActivityCompat.requestPermissions(this.activity, new String[] { "android.permission.ACCESS_FINE_LOCATION" }, this.requestCode + 1);
      break;
    case 4:
      ActivityCompat.requestPermissions(this.activity, new String[] { "android.permission.READ_CONTACTS" }, this.requestCode + 1);
      break;
    case 5:
      ActivityCompat.requestPermissions(this.activity, new String[] { "android.permission.WRITE_CALENDAR" }, this.requestCode + 1);
      break;
    default:
      break;
    }
  }
}
