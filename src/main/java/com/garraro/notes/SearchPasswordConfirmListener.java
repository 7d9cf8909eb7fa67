/*
 * Handles OK on the password dialog by extracting the selected note's encrypted archive with the
 * typed password. On success it opens the note viewer and passes that password along.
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

class SearchPasswordConfirmListener implements DialogInterface.OnClickListener {
    private final EditText passwordField;

    final NoteSearchActivity activity;

    SearchPasswordConfirmListener(NoteSearchActivity act, EditText view) {
        activity = act;
        this.passwordField = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        String password = passwordField.getText().toString();
        // The archive is the encrypt.ml file in the note's location and is unpacked into that same
        // location. A false result counts as a wrong password and shows a toast.
        if (!ZipUtils.unzipFolderWithPassword(activity.selectedNote.getLocation() + "//encrypt.ml",
                activity.selectedNote.getLocation(), password)) {
                Toast.makeText(activity.getApplicationContext(), R.string.note_password_wrong, Toast.LENGTH_SHORT).show();
        } else {
            DimenUtils.hideSoftInput(activity, passwordField);

            // ContentUris appends the timestamp as the id segment, which gives the same URI form
            // that a normal tap in the list builds.
            Uri uri = ContentUris.withAppendedId(NoteUriContract.CONTENT_URI,
                    activity.selectedNote.getTimestamp());
            Intent viewer = new Intent(Intent.ACTION_VIEW);
            viewer.putExtra("password", password);
            viewer.setData(uri);
            viewer.setClass(activity, NoteViewEditorActivity.class);
            activity.startActivity(viewer);
        }
    }
}
