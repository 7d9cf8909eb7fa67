/*
 * Rename dialog button listener that hands the typed name to a callback unless the name is blank.
 */
package com.garraro.sc002.note3;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

class RenameClickListener implements DialogInterface.OnClickListener {
        final NotesFileListActivity activity;
        private final EditText text;
    private final ItemCallback callback;
    
    RenameClickListener(NotesFileListActivity a, EditText nameEditText, ItemCallback renameCallback) {
        activity = a;
        text = nameEditText;
        callback = renameCallback;
    }
    
        @Override
        public void onClick(DialogInterface dialog, int which) {
        String newName = text.getText().toString();
        // The blank check uses the trimmed text, but the untrimmed text is passed on, so "  a "
        // reaches the callback with its spaces.
        if (!newName.trim().isEmpty()) {
            callback.accept(newName);
        } else {
            Log.i(NotesFileListActivity.TAG, "rename: empty name");
        }
    }
}
