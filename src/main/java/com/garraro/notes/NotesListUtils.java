package com.garraro.notes;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.garraro.sc002.note3.notes.NoteManager;
import com.garraro.sc002.provider.NoteUriContract;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Folder operations of the note list: copy and move notes into a folder (the handler gets message
 * 1 after a copy, 2 after a move), create a folder, and a folder's name, child count and latest
 * modified time.
 */
public class NotesListUtils {
    final Context activity;
    final Handler handler;
    ProgressDialog dialog;

    public NotesListUtils(Context context, Handler handler) {
        this.activity = context;
        this.handler = handler;
    }

    ProgressDialog createDialog() {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setMessage(activity.getText(R.string.fih_notepad_wait_txt));
        return progress;
    }

    /** Copies the note's folder and row under parentId. */
    static boolean accessCopyNote(NotesListUtils owner, long noteId, long parentId) {
        return new NoteManager(owner.activity, owner.handler).copyNoteWithFiles(noteId, parentId);
    }

    public void copyItems(ArrayList<Long> noteIds, long parentId) {
        new NoteCopyTask(this, noteIds, parentId).execute();
    }

    /** Moves the entries whose value (item type) is 0, i.e. the notes. */
    public void moveItems(HashMap selection, Long parentId) {
        new NoteMoveTask(this, selection, parentId).execute();
    }

    /**
     * Adds a row of the given type under parentId, titled name or, when a folder of that title is
     * already there, name followed by the first free number. Returns the title.
     */
    public String createFolder(String name, long parentId, int type) {
        ContentResolver resolver = activity.getContentResolver();
        String title = name;
        for (int i = 1; hasTitle(resolver, title, parentId); i++) {
            title = name + " " + i;
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("note", "");
        values.put("created", now);
        values.put("modified", now);
        values.put("type", type);
        values.put("parent", parentId);
        resolver.insert(NoteUriContract.CONTENT_URI, values);
        return title;
    }

    private static boolean hasTitle(ContentResolver resolver, String title, long parentId) {
        Cursor c = resolver.query(NoteUriContract.CONTENT_URI, new String[] { "_id" },
                "type = 1 AND title = ? AND parent = ?", new String[] { title, String.valueOf(parentId) }, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public String getFolderName(long folderId) {
        Cursor c = activity.getContentResolver().query(NoteUriContract.CONTENT_URI, new String[] { "title" },
                "_id = ?", new String[] { String.valueOf(folderId) }, null);
        try {
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    public static int countChildren(long folderId, ContentResolver resolver) {
        Cursor c = resolver.query(NoteUriContract.CONTENT_URI, new String[] { "_id" }, "parent = ?",
                new String[] { String.valueOf(folderId) }, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** The latest modified time of the folder's children, 0 when it has none. */
    public static long getFolderModified(long folderId, ContentResolver resolver) {
        Cursor c = resolver.query(NoteUriContract.CONTENT_URI, new String[] { "MAX(modified)" },
                "parent = ?", new String[] { String.valueOf(folderId) }, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }
}
