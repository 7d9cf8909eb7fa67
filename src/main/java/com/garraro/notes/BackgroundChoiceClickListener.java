/*
 * Applies a page background, then acts on the dialog choice. Item 0 stores the background on the
 * current note page through the action dispatcher and keeps the returned directory. Item 1 marks
 * the page as having no background and starts a save. The bitmap comes from the activity's loader
 * on page index 2, and otherwise from drawing the current frame drawable at the page size.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;

import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.ResourceUtil;

class BackgroundChoiceClickListener implements DialogInterface.OnClickListener {
    final NoteViewEditorActivity activity;

    BackgroundChoiceClickListener(NoteViewEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On page index 2 the bitmap comes from the activity's loader, and a false result abandons
        // the click before any choice is applied.
        if (activity.currentPageIndex == 2) {
            if (!activity.loadBackgroundBitmap())
                return;
        } else {
            activity.backgroundBitmap = ResourceUtil.drawableToBitmap(
                    activity.getResources(), activity.currentFrame,
                    activity.pageSize[0], activity.pageSize[1]);
            // If drawing the frame yields no bitmap, the frame resource is set directly so the
            // layout still shows the frame.
            if (activity.backgroundBitmap != null) {
                activity.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
                        activity.backgroundBitmap));
            } else {
                activity.backgroundLayout
                        .setBackgroundResource(activity.currentFrame);
            }
        }

        switch (which) {
        case 0:
            activity.skipBackground = false;
            if (activity.backgroundBitmap != null) {
                // The dispatcher's result is cast to String and replaces the note directory, so
                // the command must return a path string or null.
                activity.noteDirectory = (String) activity.actionDispatcher.execute(
                        ActionCommand.NOTE_SCREEN_SETBACKGROUND,
                        activity.currentNote, activity.backgroundBitmap,
                        Integer.valueOf(activity.currentPage));
            } else {
                activity.noteDirectory = (String) activity.actionDispatcher.execute(
                        ActionCommand.NOTE_SCREEN_SETBACKGROUND,
                        activity.currentNote, activity.backgroundBitmap,
                        Integer.valueOf(activity.currentPage));
            }
            break;
        case 1:
            // Skipping the background also sets the global one-image flag before the background
            // save starts.
            activity.skipBackground = true;
            AppFlags.setOneImage(true);
            activity.saveInBackground();
            break;
        default:
            break;
        }
    }
}
