/*
 * Deletes the note at the activity's long-press position. It converts the NoteItem from
 * noteAdapter into a NoteSummary, builds a single-entry map from id to title, and hands the map to
 * a NoteManager with type 0. A position of -1 aborts with an error log.
 */
package com.garraro.notes;

import android.util.Log;

import com.garraro.sc002.note3.model.NoteItem;
import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.notes.NoteManager;

import java.util.HashMap;

class DeleteNoteRunnable
    implements Runnable
{
    final NotesActivity activity;

    DeleteNoteRunnable(NotesActivity notesactivity)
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
            NoteItem noteitem = (NoteItem)activity.noteAdapter.getItem(i);
            // The tags are copied into the summary, but only the id and the title reach the map.
            NoteSummary notesummary = new NoteSummary(noteitem.getNoteId(), noteitem.getTitle(), noteitem.getTags());
            HashMap hashmap = new HashMap();
            hashmap.put(notesummary.getNoteId(), notesummary.getTitle());
            NoteManager notemanager = new NoteManager(activity, activity.mainHandler);
            notemanager.executeNoteMap(hashmap, 0, 1);
            return;
        }
    }
}
