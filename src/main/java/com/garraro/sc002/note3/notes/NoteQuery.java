/*
 * Static helpers ask the note content provider whether a folder or a tag holds an encrypted note.
 * For a folder, child rows are found by their parent column, and each child's "note" column is
 * fetched by its id. For a tag, the "note" column is read from a tag-specific notes URI. Each note
 * value is then treated as a directory path and checked for an encrypt.ml file. Query failures are
 * printed and give empty lists or null, so the checks then answer false.
 */
package com.garraro.sc002.note3.notes;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public final class NoteQuery {
    /**
     * Appends the platform separator and "encrypt.ml" to the given path, so "/data/n1" is checked
     * as "/data/n1/encrypt.ml".
     */
    public static boolean hasEncryptFile(String path) {
        File f = new File(path + File.separator + "encrypt.ml")   ;
        return f.exists();
    }
    /**
     * Stops at the first note whose path holds the marker file; a folder with no children, or with
     * no readable notes, gives false.
     */
    public static boolean hasEncryptedNote(Context context, long folderId){
        boolean hasEnctyptNote = false;
        List<String> texts = getNoteTexts(context, folderId);
        for(String text : texts){
            boolean hasEnctypted  = hasEncryptFile(text);
            if(hasEnctypted){
                hasEnctyptNote = true;
                break;
            }
        }
        return hasEnctyptNote;
    }

    /**
     * Costs one query for the child ids plus one query per child; children whose note value is
     * null are left out.
     */
    public static List getNoteTexts(Context context, long folderId) {
        List<Long> noteIds = getChildIds(context, folderId);
        List<String> textList = new LinkedList<String>();
        for(long noteId : noteIds){
            String note = getNoteText(context, noteId);
            if(note != null){
                textList.add(note);
            }
        }
        return textList;
    }

    public static List getChildIds(Context context, long folderId) {
        Cursor cursor1 = null;
        List idList = new LinkedList<Long>();
        try {

            // The folder id is bound as a string argument, so folder 7 selects rows with parent =
            // "7".
            String selection = "parent = ?";
            String[] selectArgs1 = { folderId + "" };
            cursor1 = context.getContentResolver().query(
                    NoteUriContract.contentUri, null,
                    selection, selectArgs1, null);

            if (cursor1 != null) {
                if (cursor1.moveToFirst()) {
                    while (!cursor1.isAfterLast()) {
                        // Collects each child's _id column in cursor order; the loop also ends
                        // when moveToNext reports no further row.
                        long itemNoteId = cursor1.getLong(cursor1.getColumnIndex("_id"));
                        idList.add(itemNoteId);
                        if (!cursor1.moveToNext())
                            break;
                    }
                }
                // Setting the cursor to null after closing keeps the finally block from closing it
                // a second time.
                cursor1.close();
                cursor1 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor1 != null) {
                cursor1.close();
                cursor1 = null;
            }
        }
        return idList;
    }

    /**
     * Queries the single-note URI built from the id and returns the "note" column of the first
     * row, or null when there is no row or the query fails.
     */
    public static  String getNoteText(Context context, long noteId)  {
        Uri uri = ContentUris.withAppendedId(
                NoteUriContract.contentUri, noteId);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String noteText = cursor.getString(cursor
                            .getColumnIndex("note"));
                    // Returning from inside try still runs the finally block, which closes the
                    // cursor.
                    return noteText;
                }
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return null;
    }

    public static List getTagNotes(Context context, long tagId){
        Cursor cursor = null;
        // Despite its name, this list holds the note column strings of the tag's notes, not row
        // ids.
        List deleteIds = new LinkedList();
        try {
            // The tag id is appended as a path segment to the base tag URI, then "notes" is
            // appended as a further segment.
            Uri uri = Uri.withAppendedPath(
                    ContentUris.withAppendedId(Uri.parse("content://com.melrolia.provider.Note/tag/#"), tagId), "notes");
            cursor = context.getContentResolver().query(uri, null,
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String itemNote = cursor.getString(cursor.getColumnIndex("note"));
                        // Null and empty values are skipped, so every returned string is
                        // non-empty.
                        if (itemNote != null && !itemNote.isEmpty()) {
                            deleteIds.add(itemNote);
                        }
                        if (!cursor.moveToNext())
                            break;
                    }
                }
                cursor.close();
                cursor = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return deleteIds;
    }

    /**
     * Applies the same encrypt.ml check as hasEncryptedNote to the notes of one tag, returning
     * true at the first match.
     */
    public static boolean hasEncryptedTag(Context context, long tagId){
        boolean hasEnctyptNote = false;
        List<String> texts = getTagNotes(context, tagId);
        for(String text : texts){
            boolean hasEnctypted  = hasEncryptFile(text);
            if(hasEnctypted){
                hasEnctyptNote = true;
                break;
            }
        }
        return hasEnctyptNote;
    }
}
