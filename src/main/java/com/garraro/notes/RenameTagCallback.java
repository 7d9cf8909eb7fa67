/*
 * Receives a new title through onResult and renames the tag entry at the long-press position in
 * folderAdapter. An identical title only logs an error. Otherwise NoteManager.executeRenameTask
 * runs with type 2, the entry's id, and the old and new titles.
 */
package com.garraro.notes;

import android.util.Log;

import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.notes.NoteManager;

class RenameTagCallback
    implements ResultCallback
{
    final NotesActivity activity;

    RenameTagCallback(NotesActivity notesactivity)
    {
        super();
        activity = notesactivity;
    }

    @Override
    public void onResult(Object obj)
    {
        renameTag((String)obj);
    }

    public void renameTag(String newTitle)
    {
        int i = activity.longPressSelection;
        NoteSummary notesummary = (NoteSummary)activity.folderAdapter.getItem(i);
        String title = notesummary.getTitle();
        if(title.equals(newTitle))
        {
            Log.e(NotesActivity.TAG, "same note name");
        } else
        {
            NoteManager notemanager = new NoteManager(activity, activity.mainHandler);
            notemanager.executeRenameTask(notesummary.getNoteId(), 2, title, newTitle, 1);
        }
    }
}
