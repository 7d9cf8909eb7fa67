package com.garraro.notes;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.inputmethod.EditorInfo;

import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoteSearchActivityTest {

    private void insert(String title) throws Exception {
        File note = Files.createTempDirectory("search").resolve(title + ".note").toFile();
        note.mkdirs();
        Files.write(new File(note, "meta.xml").toPath(), "<meta/>".getBytes());
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("note", note.getAbsolutePath());
        values.put("type", 0);
        values.put("parent", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(NoteUriContract.NOTES_URI, values);
    }

    /** A title search lists the note whose title holds the typed text, and only that one. */
    @Test
    public void findsANoteByTitle() throws Exception {
        insert("Trip to Rome");
        insert("Shopping");
        NoteSearchActivity activity = Robolectric.buildActivity(NoteSearchActivity.class).setup().get();
        activity.searchBox.setText("Rome");
        activity.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 50 && activity.resultAdapter.getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, activity.resultAdapter.getCount());
        assertEquals("Trip to Rome", activity.items.get(0).title);
    }
}
