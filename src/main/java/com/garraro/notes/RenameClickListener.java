/*
 * Dialog click handler that reads the entered name and passes it to the ResultCallback given at
 * construction, for example one of the rename callbacks.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

class RenameClickListener
    implements android.content.DialogInterface.OnClickListener
{
    private final ResultCallback callback;
    private final EditText nameField;
    final NotesActivity activity;

    RenameClickListener(NotesActivity notesactivity, EditText edittext, ResultCallback resultcallback)
    {
        super();
        activity = notesactivity;
        nameField = edittext;
        callback = resultcallback;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        String name = nameField.getText().toString();
        // Names that are empty or consist only of whitespace, such as "   ", are logged and
        // dropped, and the callback is never called. Accepted names are passed on untrimmed.
        if(name.trim().isEmpty())
        {
            Log.i(NotesActivity.TAG, "rename: empty name");
            return;
        } else
        {
            callback.onResult(name);
            return;
        }
    }
}
