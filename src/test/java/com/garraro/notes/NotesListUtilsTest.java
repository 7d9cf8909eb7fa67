package com.garraro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NotesListUtilsTest {

    /** A note copied into a notebook gets its own folder and row there (msg 1); a moved one changes parent (msg 2). */
    @Test
    public void copyAndMoveANoteIntoANotebook() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentResolver resolver = activity.getContentResolver();
        File note = Files.createTempDirectory("notes").resolve("a.note").toFile();
        note.mkdirs();
        Files.write(new File(note, "content.xml").toPath(), new byte[] { 1 });
        ContentValues values = new ContentValues();
        values.put("title", "a");
        values.put("note", note.getPath());
        long noteId = ContentUris.parseId(resolver.insert(NoteUriContract.CONTENT_URI, values));
        values = new ContentValues();
        values.put("title", "Book");
        values.put("type", 1);
        long bookId = ContentUris.parseId(resolver.insert(NoteUriContract.CONTENT_URI, values));

        ArrayList<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NotesListUtils utils = new NotesListUtils(activity, handler);

        utils.copyItems(new ArrayList<>(Arrays.asList(noteId)), bookId);
        shadowOf(Looper.getMainLooper()).idle();
        Cursor c = resolver.query(NoteUriContract.CONTENT_URI, null, "parent = ?", new String[] { String.valueOf(bookId) }, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        File copy = new File(c.getString(c.getColumnIndex("note")));
        c.close();
        assertTrue(new File(copy, "content.xml").exists());
        assertEquals(1, NotesListUtils.countChildren(bookId, resolver));

        HashMap<Long, Integer> selection = new HashMap<>();
        selection.put(noteId, 0);
        utils.moveItems(selection, bookId);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, NotesListUtils.countChildren(bookId, resolver));
        assertEquals(Arrays.asList(1, 2), messages);
    }
}
