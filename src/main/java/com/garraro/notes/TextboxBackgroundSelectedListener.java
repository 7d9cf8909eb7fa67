/*
 * Selection handler for the background gallery. The first selection after the activity sets
 * enabled updates the preview at once. Later selections are passed to TextboxBackgroundHandler
 * after a 300 ms wait, so only the last of several quick selections is shown.
 */
package com.garraro.notes;

import android.view.View;
import android.widget.AdapterView;

class TextboxBackgroundSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    TextboxBackgroundSelectedListener(TextboxSetBackgroundActivity textboxsetbackgroundactivity)
    {
        activity = textboxsetbackgroundactivity;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Positions past the notebook background table are clamped to its last entry; with 5
        // backgrounds, position 7 becomes 4.
        if(i >= TextboxSetBackgroundActivity.notebookBackgrounds.length)
            i = TextboxSetBackgroundActivity.notebookBackgrounds.length - 1;
        if(activity.enabled)
        {
            activity.previewImage.setImageResource(TextboxSetBackgroundActivity.notebookBackgrounds[i]);
            // Clearing enabled means only one selection is applied without the delay.
            activity.enabled = false;
        } else
        {
            // Later selections update the preview after a short delay
            activity.selectedPosition = i;
            // Any earlier pending message 1 is removed, so each new selection restarts the wait
            // and the handler reads the latest selectedPosition.
            activity.handler.removeMessages(1);
            activity.handler.sendEmptyMessageDelayed(1, 300L);
        }
    }

    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final TextboxSetBackgroundActivity activity;
}
