package com.garraro.sc002.backup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Backup and restore as an outside backup tool drives the service. */
@RunWith(RobolectricTestRunner.class)
public class BackupFlowTest {
    private static final Uri TAG_AND_NOTE = Uri.withAppendedPath(NoteUriContract.CONTENT_URI, "tag_and_note");

    static long insert(ContentResolver r, Uri u, ContentValues v) { return ContentUris.parseId(r.insert(u, v)); }

    private Application app;
    private ContentResolver r;
    private File root;
    private File backup;
    private NotesBackupRestoreService service;

    /** Two notes in notebook "Work", the second tagged "urgent", backed up to root/out/notes.zip. */
    @Before
    public void backUpTwoNotes() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        r = app.getContentResolver();
        ContentValues v = new ContentValues();
        v.put("title", "Work"); v.put("type", 1); v.put("note", "");
        long book = insert(r, NoteUriContract.CONTENT_URI, v);
        root = Files.createTempDirectory("notes").toFile();
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            File dir = new File(root, "n" + i + ".note"); dir.mkdirs();
            Files.write(new File(dir, "content.xml").toPath(), ("<c>" + i + "</c>").getBytes());
            v = new ContentValues(); v.put("title", "Note " + i); v.put("type", 0); v.put("parent", book); v.put("note", dir.getPath());
            ids[i] = insert(r, NoteUriContract.CONTENT_URI, v);
        }
        v = new ContentValues(); v.put("tag_name", "urgent");
        long tag = insert(r, NoteUriContract.TAG_URI, v);
        v = new ContentValues(); v.put("tag_id", tag); v.put("note_id", ids[1]);
        r.insert(TAG_AND_NOTE, v);

        backup = new File(root, "out/notes.zip");
        Intent b = new Intent(NotesBackupRestoreService.ACTION_BACKUP).putExtra("path", backup.getPath());
        service = Robolectric.buildIntentService(NotesBackupRestoreService.class, b).create().get();
        service.onHandleIntent(b);
        assertTrue(backup.exists());
    }

    private void restore() {
        service.onHandleIntent(new Intent(NotesBackupRestoreService.ACTION_RESTORE).putExtra("path", backup.getPath()));
    }

    @Test
    public void deletedNotesComeBackWithNotebookAndTag() throws Exception {
        r.delete(NoteUriContract.CONTENT_URI, null, null);
        r.delete(NoteUriContract.TAG_URI, null, null);
        r.delete(TAG_AND_NOTE, null, null);
        org.apache.commons.io.FileUtils.deleteDirectory(new File(root, "n0.note"));
        restore();
        // The list's notebook and tag views.
        Cursor c = r.query(Uri.parse("content://com.melrolia.provider.Note/notebook_sort"), null, null, null, "title");
        assertEquals(2, c.getCount());
        while (c.moveToNext()) {
            assertEquals("Work", c.getString(c.getColumnIndexOrThrow("bookname")));
        }
        c.close();
        c = r.query(Uri.parse("content://com.melrolia.provider.Note/tags_sort"), null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Note 1", c.getString(c.getColumnIndexOrThrow("title")));
        assertEquals("urgent", c.getString(c.getColumnIndexOrThrow("tag_name")));
        c.close();
        assertTrue(new File(root, "n0.note/content.xml").exists());
    }

    @Test
    public void restoringNotesAlreadyPresentDoesNotDuplicateThem() {
        restore();
        Cursor c = r.query(NoteUriContract.CONTENT_URI, null, "type = 0", null, null);
        assertEquals(2, c.getCount());
        c.close();
    }
}
