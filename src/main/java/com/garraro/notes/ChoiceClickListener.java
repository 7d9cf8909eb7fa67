/*
 * Dialog click handler that maps choice index 0 to a storage permission check with request code
 * 668 and index 1 to one with code 670. Any other index returns without doing anything.
 */
package com.garraro.notes;

import android.content.DialogInterface;

class ChoiceClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final NotesActivity activity;

    ChoiceClickListener(NotesActivity notesactivity)
    {
        super();
        activity = notesactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == 0)
        {
            activity.checkStoragePermission(668);
            return;
        }
        if(i == 1)
        {
            activity.checkStoragePermission(670);
            return;
        } else
        {
            return;
        }
    }
}
