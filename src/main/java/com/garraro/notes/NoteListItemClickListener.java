/*
 * On a tap, stores the tapped item in the activity's selectedItem and asks the activity to check
 * storage permission with request code 672.
 */
package com.garraro.notes;

import android.view.View;
import android.widget.AdapterView;

class NoteListItemClickListener
implements AdapterView.OnItemClickListener {
    final NotesActivity activity;

    NoteListItemClickListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectedItem is written first, so it is already set when the permission check runs.
        this.activity.selectedItem = parent.getItemAtPosition(position);
        this.activity.checkStoragePermission(672);
    }
}
