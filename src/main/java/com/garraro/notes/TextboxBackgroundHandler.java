package com.garraro.notes;

import android.os.Handler;
import android.os.Message;

class TextboxBackgroundHandler extends Handler
{

    TextboxBackgroundHandler(TextboxSetBackgroundActivity textboxsetbackgroundactivity)
    {
        activity = textboxsetbackgroundactivity;
    }

    public void handleMessage(Message message)
    {
        if(message.what == 1)
        {
            // A missing preview view or an out-of-range index is skipped, and selectedPosition is
            // reset to -1 either way.
            if(activity.previewImage != null && activity.selectedPosition >= 0 && activity.selectedPosition < TextboxSetBackgroundActivity.notebookBackgrounds.length)
                activity.previewImage.setImageResource(TextboxSetBackgroundActivity.notebookBackgrounds[activity.selectedPosition]);
            activity.selectedPosition = -1;
        }
    }

    final TextboxSetBackgroundActivity activity;
}
