package com.garraro.sc002.notesave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import com.garraro.notes.NotesApplication;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteSaveHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesAQuickNoteIntoItsNotebook() {
        String path = tmp.getRoot().getAbsolutePath() + File.separator + "quick.note";

        assertEquals(path, NoteSaveHelper.saveNote(RuntimeEnvironment.getApplication(), path, "/assets/Notebook_8/",
                "Call Anna", "about Friday", "Quick notes"));

        assertEquals("about Friday", NoteFiles.openNoteFile(path, new int[] {1080, 1311}).getPage(0).getText().toString());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor note = resolver.query(NoteUriContract.NOTES_URI, new String[] {"title", "content", "parent"},
                "note = ? AND type = 0", new String[] {path}, null);
        assertTrue(note.moveToFirst());
        assertEquals("Call Anna", note.getString(0));
        assertEquals("about Friday", note.getString(1));
        Cursor book = resolver.query(NoteUriContract.NOTES_URI, new String[] {"title"}, "_id = ? AND type = 1",
                new String[] {String.valueOf(note.getLong(2))}, null);
        assertTrue(book.moveToFirst());
        assertEquals("Quick notes", book.getString(0));
        note.close();
        book.close();
    }
}
