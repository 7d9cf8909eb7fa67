/*
 * Receives a new title through onResult and renames the note at the long-press position in
 * noteAdapter. The NoteItem is first converted to a NoteSummary. An identical title only logs an
 * error; any other title runs NoteManager.executeRenameTask with type 0 and both titles.
 */
package com.garraro.notes;

import android.util.Log;

import com.garraro.sc002.note3.model.NoteItem;
import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.notes.NoteManager;

class RenameNoteCallback
    implements ResultCallback
{
    final NotesActivity activity;

    RenameNoteCallback(NotesActivity notesactivity)
    {
        super();
        activity = notesactivity;
    }

    @Override
    public void onResult(Object obj)
    {
        renameNote((String)obj);
    }

    public void renameNote(String newTitle)
    {
        int i = activity.longPressSelection;
        NoteItem noteitem = (NoteItem)activity.noteAdapter.getItem(i);
        NoteSummary notesummary = new NoteSummary(noteitem.getNoteId(), noteitem.getTitle(), noteitem.getTags());
        String title = notesummary.getTitle();
        // Exact string equality, so a title that differs only in case or in surrounding spaces
        // still counts as a rename.
        if(title.equals(newTitle))
        {
            Log.e(NotesActivity.TAG, "same note name");
        } else
        {
            NoteManager notemanager = new NoteManager(activity, activity.mainHandler);
            notemanager.executeRenameTask(notesummary.getNoteId(), 0, title, newTitle, 1);
        }
    }
}
