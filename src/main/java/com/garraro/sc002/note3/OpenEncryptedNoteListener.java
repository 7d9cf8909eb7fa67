/*
 * Handles the positive button of a password dialog for activity.currentNote. It unpacks the note's
 * encrypt.ml archive with the typed password into the note's own folder. On success it opens the
 * note in NoteViewEditorActivity and finishes the search activity; a wrong password only shows a
 * toast.
 */
package com.garraro.sc002.note3;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ZipUtils;
import com.garraro.sc002.provider.NoteUriContract;

class OpenEncryptedNoteListener implements DialogInterface.OnClickListener {
    final Note3SearchActivity activity;
    private final EditText passwordEdit;

    OpenEncryptedNoteListener(Note3SearchActivity activity, EditText passwordField2) {
        this.activity = activity;
        this.passwordEdit = passwordField2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: a note path of /x/a.note gives the archive path /x/a.note//encrypt.ml.
        StringBuilder sb = new StringBuilder(String.valueOf(activity.currentNote.getPath()));
        sb.append("//encrypt.ml");
        String zipFilePath = sb.toString();
        String password = passwordEdit.getText().toString();
        boolean rst = ZipUtils.unzipFolderWithPassword(zipFilePath, activity.currentNote.getPath(),
                password);
        // A false result from unzipFolderWithPassword is reported as a wrong password, and the
        // activity stays open.
        if (!rst) {
            Toast.makeText(
                    activity.getApplicationContext(),
                    R.string.note_password_wrong,
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            DimenUtils.hideSoftInput(activity, passwordEdit);
            Uri duri = ContentUris.withAppendedId(NoteUriContract.CONTENT_URI, activity.currentNote.getNoteId());
            Intent intent = new Intent("android.intent.action.VIEW");
            // The typed password travels with the VIEW intent. The data URI is the provider's
            // content URI with the note id appended.
            intent.putExtra("password", password);
            intent.setData(duri);
            intent.setClass(activity, NoteViewEditorActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
