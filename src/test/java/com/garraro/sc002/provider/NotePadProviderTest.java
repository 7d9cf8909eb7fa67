package com.garraro.sc002.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotePadProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private long insertRow(String title, int type, long parent, long modified) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("note", "/sdcard/.notes/" + title + ".note");
        values.put("type", type);
        values.put("parent", parent);
        values.put("modified", modified);
        return ContentUris.parseId(resolver.insert(NoteUriContract.NOTES_URI, values));
    }

    private long insertTag(String name) {
        ContentValues values = new ContentValues();
        values.put("tag_name", name);
        return ContentUris.parseId(resolver.insert(Uri.withAppendedPath(NoteUriContract.CONTENT_URI, "tag"), values));
    }

    private void tagNote(long tagId, long noteId) {
        ContentValues values = new ContentValues();
        values.put("tag_id", tagId);
        values.put("note_id", noteId);
        resolver.insert(Uri.withAppendedPath(NoteUriContract.CONTENT_URI, "tag_and_note"), values);
    }

    private static ArrayList<String> column(Cursor c, String name) {
        ArrayList<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return values;
    }

    /** Notes, notebooks and tags are added, listed, changed and deleted through the callers' URIs. */
    @Test
    public void addListUpdateDeleteNotesNotebooksAndTags() {
        final Uri[] changed = new Uri[1];
        resolver.registerContentObserver(Uri.parse("content://com.melrolia.provider.Note"), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changed[0] = uri;
                    }
                });
        long book = insertRow("Work", 1, 0, 10);
        long note = insertRow("Minutes", 0, book, 20);
        assertEquals(NoteUriContract.NOTES_URI, changed[0]);

        Cursor c = resolver.query(NoteUriContract.NOTES_URI, null, "parent = " + book + " AND type = 0 AND title LIKE ?",
                new String[] { "Min%" }, "modified DESC");
        assertEquals("[Minutes]", column(c, "title").toString());
        c = resolver.query(NoteUriContract.NOTES_URI, null, "type=1", null, "title");
        assertEquals("[Work]", column(c, "title").toString());

        ContentValues values = new ContentValues();
        values.put("title", "Agenda");
        assertEquals(1, resolver.update(ContentUris.withAppendedId(NoteUriContract.CONTENT_URI, note), values, null, null));
        c = resolver.query(ContentUris.withAppendedId(NoteUriContract.contentUri, note), null, null, null, null);
        assertEquals("[Agenda]", column(c, "title").toString());

        long tag = insertTag("home");
        values = new ContentValues();
        values.put("tag_name", "house");
        assertEquals(1, resolver.update(NoteUriContract.TAGS_URI, values, "_id = " + tag, null));
        c = resolver.query(NoteUriContract.TAG_CONTENT_URI, null, "tag_name like ?", new String[] { "hou%" }, null);
        assertEquals("[house]", column(c, "tag_name").toString());

        assertEquals(1, resolver.delete(ContentUris.withAppendedId(NoteUriContract.TAGS_URI, tag), null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(NoteUriContract.NOTES_URI, note), null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(NoteUriContract.NOTES_URI, book), null, null));
        assertEquals(0, resolver.query(NoteUriContract.NOTES_URI, null, null, null, null).getCount());
        assertEquals(0, resolver.query(NoteUriContract.TAG_URI, null, null, null, "tag_name").getCount());
    }

    /** note/#/tags gives a note's tag names in column 0; tag/#/notes gives a tag's notes. */
    @Test
    public void tagsOfANoteAndNotesOfATag() {
        long a = insertRow("a", 0, 0, 1);
        long b = insertRow("b", 0, 0, 2);
        long work = insertTag("work");
        long home = insertTag("home");
        tagNote(work, a);
        tagNote(home, a);
        tagNote(work, b);

        Uri tagsOfA = Uri.withAppendedPath(ContentUris.withAppendedId(
                Uri.parse("content://com.melrolia.provider.Note/note/#"), a), "tags");
        Cursor c = resolver.query(tagsOfA, null, null, null, "tag_name");
        c.moveToFirst();
        assertEquals("home", c.getString(0));
        c.close();

        Uri notesOfWork = Uri.withAppendedPath(ContentUris.withAppendedId(
                Uri.parse("content://com.melrolia.provider.Note/tag/#"), work), "notes");
        assertEquals("[b, a]", column(resolver.query(notesOfWork, null, null, null, "modified desc"), "title").toString());

        // NoteManager's selection quotes the id with spaces.
        c = resolver.query(Uri.withAppendedPath(NoteUriContract.NOTES_URI, "tag_and_note"), null,
                "tag_id =  ' " + work + " ' ", null, null);
        assertEquals(2, c.getCount());
        c.close();
    }

    /** notebook_sort rows carry bookname, tags_sort rows note_id and tag_name, each grouped first. */
    @Test
    public void sortedNoteListsAreGrouped() {
        long zoo = insertRow("Zoo", 1, 0, 1);
        long art = insertRow("Art", 1, 0, 2);
        long n1 = insertRow("n1", 0, zoo, 30);
        long n2 = insertRow("n2", 0, art, 10);
        long n3 = insertRow("n3", 0, zoo, 20);
        Cursor c = resolver.query(Uri.parse("content://com.melrolia.provider.Note/notebook_sort"), null, null, null,
                "modified DESC");
        assertEquals("[Art, Zoo, Zoo]", column(c, "bookname").toString());
        c = resolver.query(Uri.parse("content://com.melrolia.provider.Note/notebook_sort"), null, null, null,
                "modified DESC");
        assertEquals("[n2, n1, n3]", column(c, "title").toString());

        long t = insertTag("todo");
        tagNote(t, n3);
        tagNote(t, n1);
        c = resolver.query(Uri.parse("content://com.melrolia.provider.Note/tags_sort"), null, null, null,
                "modified DESC");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(n1, c.getLong(c.getColumnIndexOrThrow("note_id")));
        assertEquals("todo", c.getString(c.getColumnIndexOrThrow("tag_name")));
        c.close();
    }

    /** A batch of parent updates (NoteMoveTask) reports one count per updated row. */
    @Test
    public void applyBatchReturnsCounts() throws Exception {
        long book = insertRow("Book", 1, 0, 1);
        long a = insertRow("a", 0, 0, 1);
        long b = insertRow("b", 0, 0, 1);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (long id : new long[] { a, b, 999 }) {
            ops.add(ContentProviderOperation.newUpdate(NoteUriContract.CONTENT_URI)
                    .withSelection("_id = ?", new String[] { String.valueOf(id) }).withValue("parent", book).build());
        }
        ContentProviderResult[] results = resolver.applyBatch("com.melrolia.provider.Note", ops);
        assertEquals(3, results.length);
        assertEquals(1 + 1 + 0, results[0].count + results[1].count + results[2].count);
        Cursor c = resolver.query(NoteUriContract.NOTES_URI, null, "parent = ?", new String[] { String.valueOf(book) }, null);
        assertEquals(2, c.getCount());
        c.close();
    }
}
