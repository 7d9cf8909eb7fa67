package com.garraro.sc002.dialog;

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

class PasswordCheckListener implements DialogInterface.OnClickListener {
    final NoteActivity activity;
    private final EditText passwordField;

    PasswordCheckListener(NoteActivity activity, EditText passwordField) {
        this.activity = activity;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String password = this.passwordField.getText().toString();
        // The password counts as right only when unzipping returns true. The archive path is the
        // note folder plus "//encrypt.ml", e.g. folder "a" gives "a//encrypt.ml".
        if (ZipUtils.unzipFolderWithPassword(new StringBuilder(String.valueOf(this.activity.selectedItem.getLocation())).append("//encrypt.ml").toString(), this.activity.selectedItem.getLocation(), password)) {
            DimenUtils.hideSoftInput(this.activity, this.passwordField);
            // The note id is appended to the data URI that launched this activity, and the editor
            // gets the password as an extra.
            Uri viewUri = ContentUris.withAppendedId(this.activity.getIntent().getData(), this.activity.selectedItem.getTimestamp());
            Intent viewActionEditorintent = new Intent("android.intent.action.VIEW");
            viewActionEditorintent.putExtra("folder_id", this.activity.currentFolderId);
            viewActionEditorintent.putExtra("password", password);
            viewActionEditorintent.setData(viewUri);
            viewActionEditorintent.setClass(this.activity, NoteViewEditorActivity.class);
            this.activity.startActivity(viewActionEditorintent);
            return;
        }
        // A wrong password only shows a short toast and opens nothing.
        Toast.makeText(this.activity.getApplicationContext(), R.string.note_password_wrong, Toast.LENGTH_SHORT).show();
    }
}
