/*
 * Deletes the tag of the long-pressed row: its id and title are wrapped in a one-entry map and
 * handed to a NoteManager bound to the list activity's handler.
 */
package com.garraro.sc002.note3;

import android.util.Log;

import com.garraro.sc002.note3.model.NoteItem;
import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.notes.NoteManager;

import java.util.HashMap;

class TagDeleteRunnable implements Runnable {
        final NotesFileListActivity activity;
        TagDeleteRunnable(NotesFileListActivity a) {
            activity = a;
        }
        
        @Override
        public void run() {
            // A value of -1 means no row is long-pressed, so only an error is logged and nothing
            // is deleted.
            if(activity.longPressSelection != -1) {
            	NoteItem note = (NoteItem) activity.adapter.getItem(activity.longPressSelection);
            	NoteSummary fi = new NoteSummary(note.getNoteId(), note.getTitle(), note.getTags());

                // The manager call takes a map from id to title, so a single tag is wrapped as one
                // entry.
                HashMap<Long, String> deletingTags = new HashMap<Long, String>();
                deletingTags.put(fi.getNoteId(), fi.getTitle());
                NoteManager noteManager = new NoteManager(activity, activity.handler);
                noteManager.executeNoteMap(deletingTags, 0, 1);
                
            } else {
                Log.e(NotesFileListActivity.TAG, "invalid longpress selection, abort deleting tag");
            }
            
        }
    }
