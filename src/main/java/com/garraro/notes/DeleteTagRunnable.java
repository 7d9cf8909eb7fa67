/*
 * Deletes the tag entry at the activity's long-press position. It reads a NoteSummary from
 * folderAdapter, puts its id and title into a single-entry map, and runs the NoteManager with type
 * 2. A selection of -1 aborts with an error log.
 */
package com.garraro.notes;

import android.util.Log;

import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.notes.NoteManager;

import java.util.HashMap;

class DeleteTagRunnable
    implements Runnable
{
    final NotesActivity activity;

    DeleteTagRunnable(NotesActivity notesactivity)
    {
        super();
        activity = notesactivity;
    }

    @Override
    public void run()
    {
        if(activity.longPressSelection == -1)
        {
            Log.e(NotesActivity.TAG, "invalid longpress selection, abort deleting tag");
            return;
        } else
        {
            int i = activity.longPressSelection;
            NoteSummary notesummary = (NoteSummary)activity.folderAdapter.getItem(i);
            HashMap hashmap = new HashMap();
            hashmap.put(notesummary.getNoteId(), notesummary.getTitle());
            NoteManager notemanager = new NoteManager(activity, activity.mainHandler);
            notemanager.executeNoteMap(hashmap, 2, 1);
            return;
        }
    }
}
