/*
 * Receives a new title through onResult and renames the folder at the activity's long-press
 * position. If the title is unchanged, it only logs an error. Otherwise a NoteManager runs the
 * rename with type 1, the entry's id, and the old and new titles.
 */
package com.garraro.notes;

import android.util.Log;

import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.notes.NoteManager;

class RenameFolderCallback
    implements ResultCallback
{
    final NotesActivity activity;

    RenameFolderCallback(NotesActivity notesactivity)
    {
        super();
        activity = notesactivity;
    }

    @Override
    public void onResult(Object obj)
    {
        renameFolder((String)obj);
    }

    public void renameFolder(String newTitle)
    {
        int i = activity.longPressSelection;
        NoteSummary notesummary = (NoteSummary)activity.folderAdapter.getItem(i);
        String title = notesummary.getTitle();
        // The comparison is exact and case-sensitive. For example, renaming "Work" to "work" still
        // starts a rename task.
        if(title.equals(newTitle))
        {
            Log.e(NotesActivity.TAG, "same note name");
        } else
        {
            NoteManager notemanager = new NoteManager(activity, activity.mainHandler);
            notemanager.executeRenameTask(notesummary.getNoteId(), 1, title, newTitle, 1);
        }
    }
}
