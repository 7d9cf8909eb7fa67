/*
 * Same password flow as for a search result, but usable from any activity. The caller supplies the
 * archive path, target folder and note id. The typed password unpacks path into targetPath, then
 * the note opens in NoteViewEditorActivity and the calling activity finishes.
 */
package com.garraro.sc002.note3;

import android.app.Activity;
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

class OpenNoteWithPasswordListener implements DialogInterface.OnClickListener {
    final Activity activity;
    private final EditText passwordEdit;
    private final String path;
    private final String targetPath;
    private final long noteId;

    /**
     * path is the archive to unpack, targetPath the folder it unpacks into, and noteId the
     * provider row the editor opens.
     */
    OpenNoteWithPasswordListener(Activity activity, EditText pwd, String path,
            String targetPath, long noteId) {
        this.activity = activity;
        this.passwordEdit = pwd;
        this.path = path;
        this.targetPath = targetPath;
        this.noteId = noteId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String password = passwordEdit.getText().toString();
        boolean rst = ZipUtils.unzipFolderWithPassword(path, targetPath, password);
        // False from the unzip shows the wrong-password toast and returns before any activity is
        // started or finished.
        if (!rst) {
            Toast.makeText(
                    activity.getApplicationContext(),
                    R.string.note_password_wrong, Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            DimenUtils.hideSoftInput(activity, passwordEdit);
            Uri duri = ContentUris.withAppendedId(
                    NoteUriContract.CONTENT_URI, noteId);
            Intent intent = new Intent("android.intent.action.VIEW");
            // Unlike the search-screen flow, this intent also carries folder_id 0 alongside the
            // password.
            intent.putExtra("folder_id", 0);
            intent.putExtra("password", password);
            intent.setData(duri);
            intent.setClass(activity, NoteViewEditorActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
