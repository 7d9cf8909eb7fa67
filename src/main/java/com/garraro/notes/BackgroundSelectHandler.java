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
      // Message 1 applies the selected background only when the preview exists and the index lies
      // within backgroundResIds.
      if ((this.activity.previewImage != null) && (this.activity.selectedIndex >= 0) && (this.activity.selectedIndex < BackgroundSelectActivity.backgroundResIds.length)) {
        this.activity.previewImage.setImageResource(BackgroundSelectActivity.backgroundResIds[this.activity.selectedIndex]);
      }
      // The index is always reset to -1, so a repeated message without a new selection changes
      // nothing.
      this.activity.selectedIndex = -1;
      break;
    default:
      break;
    }
  }
}
