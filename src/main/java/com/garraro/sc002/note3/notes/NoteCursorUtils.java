/*
 * Builds list models from provider cursors: a full NoteItem for note rows, and a NoteSummary for
 * notebook or tag rows whose subtitle is a formatted note count. Each note's tag list and each
 * row's count come from an extra provider query per row. Converting a cursor of n rows therefore
 * issues n further queries. Failures in those extra queries are swallowed and fall back to an
 * empty string or a count of zero.
 */
package com.garraro.sc002.note3.notes;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.garraro.notes.R;
import com.garraro.sc002.note3.model.FilterMode;
import com.garraro.sc002.note3.model.NoteItem;
import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.model.NoteFiles;

/**
 * Reads notes, notebooks and tags from cursors and formats their note counts.
 */
public class NoteCursorUtils {

    public static NoteItem cursorToNote(Context context, Cursor cursor) {
        NoteItem item = new NoteItem();

        // get field infos
        int nameIndex = cursor.getColumnIndex("note_id");
        // Prefers a note_id column when the cursor has one and falls back to _id. getColumnIndex
        // returns -1 for a missing column.
        if (nameIndex > -1) {
            item.setNoteId(cursor.getLong(nameIndex));
        } else {
            item.setNoteId(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        item.setType(cursor.getInt(cursor.getColumnIndex("type")));
        item.setModifiedTime(cursor.getLong(cursor.getColumnIndex("parent")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setTags(cursor.getString(cursor.getColumnIndex("content")));
        item.setDate(cursor.getLong(cursor.getColumnIndex("modified")));
        item.setPath(cursor.getString(cursor.getColumnIndex("note")));

        // The comma-joined tag names are queried separately for each note and stored through
        // setText.
        String tags = getTagNames(context, item.getNoteId());
        item.setContent(getNoteContent(cursor));
        item.setText(tags);
        return item;
    }

    private static String getNoteContent(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex("note"));
        // When NoteFiles.isNoteDirectory accepts the note path, that path itself is the content.
        // Otherwise the screen_short_cut column value is used.
        if (!NoteFiles.isNoteDirectory(path))
            return cursor.getString(cursor.getColumnIndex("screen_short_cut"));
        else
            return path;
    }

    /**
     * Joins non-empty names with commas, so rows work, an empty name and home give work,home. Any
     * exception, such as a null cursor, ends the loop and returns whatever was joined so far.
     */
    public static String getTagNames(Context context, long id) {
        String tagName = "";
        try {
            Uri tagsUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                    Uri.parse("content://com.melrolia.provider.Note/note/#"), id),
                    "tags");
            final ContentResolver contentResolver = context.getContentResolver();
            Cursor c = contentResolver.query(tagsUri, null, null, null, null);
            // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
            // and the result is empty.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String name = c.getString(0);
                if (!TextUtils.isEmpty(name)) {
                    if (!TextUtils.isEmpty(tagName)) {
                        tagName += ",";
                    }
                    tagName += name;
                }
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {

        }
        return tagName;
    }

    public static NoteSummary cursorToSummary(Context context, Cursor cursor, FilterMode currentMode) {
        long noteId = cursor.getLong(cursor.getColumnIndex("_id"));
        String title = "";
        String content = "";
        // ALLNOTES matches neither branch, so its summary has an empty title and subtitle.
        if (currentMode == FilterMode.NOTEBOOKS) {
            title = cursor.getString(cursor.getColumnIndex("title"));
            content = formatNoteCount(context, noteId);
        } else if (currentMode == FilterMode.TAGS) {
            title = cursor.getString(cursor.getColumnIndex("tag_name"));
            content = formatTagNoteCount(context, noteId);
        }
        NoteSummary summary = new NoteSummary(noteId, title, content);
        return summary;
    }

    public static String formatNoteCount(Context context, long parentId) {
        int count = 0;
        try {
            // Counts every row whose parent equals parentId. A null cursor or any query error
            // yields 0.
            String args[] = {parentId + ""};
            Cursor cursor = context.getContentResolver().query(
                    NoteUriContract.CONTENT_URI, null, "parent= ?", args, null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            count = 0;
        }
        return String.format(context.getResources().getString(R.string.num_notes), count);
    }

    private static String formatTagNoteCount(Context context, long noteId) {
        int count = 0;
        try {
            Uri tagNotesUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                    Uri.parse("content://com.melrolia.provider.Note/tag/#"), noteId),
                    "notes");
            final ContentResolver contentResolver = context.getContentResolver();
            // Counts the rows returned under the tag's notes sub-path. Errors give 0, in the same
            // num_notes format as formatNoteCount.
            Cursor cursor = contentResolver.query(tagNotesUri, null, null, null, null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            count = 0;
        }
        return String.format(context.getResources().getString(R.string.num_notes), count);
    }

    /**
     * A null-safe close that swallows any exception thrown while closing.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {

            }
        }
    }
}
