/*
 * Holds one search-result row read from the current position of a notes provider cursor, together
 * with the list activity that owns it.
 */
package com.garraro.notes;

import android.database.Cursor;

import com.garraro.sc002.model.NoteFiles;

class NoteItem {
    int type;
    long id;
    int favorite;
    String screenShortCut;
    String title;
    long modified;
    long memory;
    String note;

    final NoteSearchActivity owner;

    /**
     * The cursor must already be positioned on a row with columns type, _id, favorite,
     * screen_short_cut, title, modified, memory and note. The _id is read as a string and parsed,
     * so a non-numeric id throws NumberFormatException.
     */
    NoteItem(NoteSearchActivity owner, Cursor cursor) {
        this.owner = owner;

        type = 0;
        id = 0;
        favorite = 0;
        screenShortCut = "";
        title = "";
        modified = 0;
        memory = 0;
        note = "";

        type = cursor.getInt(cursor
                .getColumnIndex("type"));
        id = Long.parseLong(cursor.getString(cursor
                .getColumnIndex("_id")));
        favorite = cursor.getInt(cursor
                .getColumnIndex("favorite"));
        screenShortCut = cursor.getString(cursor
                .getColumnIndex("screen_short_cut"));
        title = cursor.getString(cursor
                .getColumnIndex("title"));
        modified = cursor.getLong(cursor
                .getColumnIndex("modified"));
        memory = cursor.getLong(cursor
                .getColumnIndex("memory"));
        note = cursor.getString(cursor
                .getColumnIndex("note"));
        
        // When the note column names a note directory, that path replaces the stored shortcut
        // value.
        if (!NoteFiles.isNoteDirectory(note)) {
            screenShortCut = cursor.getString(cursor
                    .getColumnIndex("screen_short_cut"));            
        } else {
            screenShortCut = note;
        }
    }
}
