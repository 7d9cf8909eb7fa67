package com.garraro.notes;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.garraro.sc002.provider.NoteUriContract;
import com.melrolia.quicknote.NoteSaver;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Picks the search type (0 title, 2 all), types into the box that has the focus and presses search. */
    private static NoteSearchActivity search(int type, String text) throws Exception {
        NoteSearchActivity activity = Robolectric.buildActivity(NoteSearchActivity.class).setup().get();
        ((Spinner) activity.getActionBar().getCustomView().findViewById(R.id.spinner_list)).setSelection(type);
        Launcher.layout(activity);
        EditText box = (EditText) activity.getWindow().getDecorView().findFocus();
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        EditorTesting.await(() -> activity.resultAdapter.getCount() > 0);
        return activity;
    }

    /** A title search lists the note whose title holds the typed text, and only that one. */
    @Test
    public void findsANoteByTitle() throws Exception {
        insert("Trip to Rome");
        insert("Shopping");
        NoteSearchActivity activity = search(0, "Rome");
        assertEquals(1, activity.resultAdapter.getCount());
        assertEquals("Trip to Rome", activity.items.get(0).title);
    }

    /** An All search reads the notes on the mounted volume and lists the one whose text holds the word. */
    @Test
    public void findsANoteByItsText() throws Exception {
        Launcher.consented();
        new NoteSaver(Launcher.app(), "Club", "see you on the forum", null).startSave();
        new NoteSaver(Launcher.app(), "Other", "nothing", null).startSave();
        EditorTesting.await(() -> Launcher.count(NoteUriContract.NOTES_URI, "type = 0") == 2);
        Launcher.mountNotesVolume();
        NoteSearchActivity activity = search(2, "forum");
        assertEquals(1, activity.resultAdapter.getCount());
        assertEquals("Club", activity.items.get(0).title);
    }
}
