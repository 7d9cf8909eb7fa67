/*
 * Rename callback that takes a new title from a dialog and starts a rename task for the note that
 * was long-pressed in the list activity.
 */
package com.garraro.sc002.note3;

import android.util.Log;

import com.garraro.sc002.note3.model.NoteItem;
import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.notes.NoteManager;

class NoteRenameCallback implements ItemCallback {
        final NotesFileListActivity activity;
        NoteRenameCallback(NotesFileListActivity a) {
            activity = a;
        }
        
        @Override
        public void accept(Object name) {
            // The item must be a String; any other type fails this cast.
            renameNote((String)name);
        }

        public void renameNote(String newTitle) {
            // The selection is read at call time, so longPressSelection must still point at the row
            // the dialog was opened for.
            NoteItem note = (NoteItem) activity.adapter.getItem(activity.longPressSelection);
            NoteSummary fi = new NoteSummary(note.getNoteId(), note.getTitle(), note.getTags());
            String oldTitle = fi.getTitle();
            // An unchanged title only logs and never creates a NoteManager, so no rename task
            // runs.
            if(oldTitle.equals(newTitle)) {
                Log.e(NotesFileListActivity.TAG, "same note name");
            } else {
            	NoteManager noteManager = new NoteManager(activity, activity.handler);
                // The task receives the note id and the old and new titles, and the manager is
                // bound to the activity's handler.
                noteManager.executeRenameTask(fi.getNoteId(), 0, oldTitle, newTitle, 1);
            }
        }
    }
