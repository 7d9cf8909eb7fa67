/*
 * Opens a dialog on long press whose id depends on the activity's static viewMode. The pressed
 * position is passed in a bundle under "CURRENT_LONGPRESS_SELECTION".
 */
package com.garraro.notes;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class NoteListLongClickListener
implements AdapterView.OnItemLongClickListener {
    final NotesActivity activity;

    NoteListLongClickListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Starts true so the press is consumed; only an unmatched view mode returns false and lets
        // the event through.
        boolean handled = true;
        Bundle extras = new Bundle();
        extras.putInt("CURRENT_LONGPRESS_SELECTION", position);
        // ALLNOTES maps to dialog 10010, NOTEBOOKS to 10011 and TAGS to 10012.
        switch (NotesActivity.viewMode) {
            case ALLNOTES: {
                this.activity.showDialog(10010, extras);
                break;
            }
            case NOTEBOOKS: {
                this.activity.showDialog(10011, extras);
                break;
            }
            case TAGS: {
                this.activity.showDialog(10012, extras);
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }
}
