package com.garraro.sc002.note3;

import android.content.ContentUris;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.note3.model.NoteItem;
import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;

/**
 * Opens the tapped note in the editor; a note with encrypt.ml in its folder asks for the password
 * first.
 */
class NotesFileItemClickListener implements AdapterView.OnItemClickListener {
    final NotesFileListActivity activity;

    NotesFileItemClickListener(NotesFileListActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoteItem note = (NoteItem) parent.getItemAtPosition(position);
        String encryptPath = note.getPath() + "//encrypt.ml";
        if (new File(encryptPath).exists()) {
            activity.showPasswordDialog(note.getPath(), encryptPath, note.getNoteId());
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NoteCursorUtils keeps the parent column in modifiedTime.
            intent.putExtra("folder_id", note.getModifiedTime());
            intent.setData(ContentUris.withAppendedId(NoteUriContract.CONTENT_URI, note.getNoteId()));
            intent.setClass(activity, NoteViewEditorActivity.class);
            activity.startActivity(intent);
        }
    }
}
