/*
 * Handles the confirm click of a protected-note password dialog. The hash and salt captured at
 * construction are passed, together with the typed password, to ZipUtils.unzipFolderWithPassword.
 * A false result shows a wrong-password toast and opens nothing. On success, the soft keyboard is
 * hidden and a VIEW intent is started for NoteViewEditorActivity.
 */
package com.garraro.notes;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ZipUtils;
import com.garraro.sc002.provider.NoteUriContract;

class ProtectedNoteOpenListener
    implements android.content.DialogInterface.OnClickListener
{
    private final String hash;
    private final EditText passwordField;
    private final String salt;
    final NotesActivity activity;
    private final long noteId;

    ProtectedNoteOpenListener(NotesActivity notesactivity, EditText edittext, String note_info_hash, String note_info_salt, long note_id)
    {
        super();
        activity = notesactivity;
        passwordField = edittext;
        hash = note_info_hash;
        salt = note_info_salt;
        noteId = note_id;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        String password = passwordField.getText().toString();
        if(!ZipUtils.unzipFolderWithPassword(hash, salt, password))
        {
            Toast.makeText(activity.getApplicationContext(), R.string.note_password_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        DimenUtils.hideSoftInput(activity, passwordField);
        // Appends the id to the content URI. For example, a noteId of 42 yields CONTENT_URI/42.
        Uri uri = ContentUris.withAppendedId(NoteUriContract.CONTENT_URI, noteId);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("folder_id", activity.folderId);
        // The typed password travels to the editor as an intent extra, next to the activity's
        // current folderId.
        intent.putExtra("password", password);
        intent.setData(uri);
        intent.setClass(activity, NoteViewEditorActivity.class);
        activity.startActivity(intent);
    }
}
