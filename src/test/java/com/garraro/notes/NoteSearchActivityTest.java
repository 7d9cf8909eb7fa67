package com.garraro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.garraro.sc002.provider.NoteUriContract;
import com.melrolia.quicknote.NoteSaver;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoteSearchActivityTest {

    private File insert(String title) throws Exception {
        File note = Files.createTempDirectory("search").resolve(title + ".note").toFile();
        note.mkdirs();
        Files.write(new File(note, "meta.xml").toPath(), "<meta/>".getBytes());
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("note", note.getAbsolutePath());
        values.put("type", 0);
        values.put("parent", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(NoteUriContract.NOTES_URI, values);
        return note;
    }

    /** Picks the search type (0 title, 2 all), types into the box that has the focus and presses search. */
    private static NoteSearchActivity search(int type, String text) throws Exception {
        return search(Robolectric.buildActivity(NoteSearchActivity.class).setup(), type, text).get();
    }

    private static ActivityController<NoteSearchActivity> search(ActivityController<NoteSearchActivity> controller,
            int type, String text) throws Exception {
        NoteSearchActivity activity = controller.get();
        ((Spinner) activity.getActionBar().getCustomView().findViewById(R.id.spinner_list)).setSelection(type);
        Launcher.layout(activity);
        EditText box = (EditText) activity.getWindow().getDecorView().findFocus();
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        EditorTesting.await(() -> activity.resultAdapter.getCount() > 0);
        return controller;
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

    /**
     * A result whose note was deleted while the search was away leaves the list on return, and
     * the list never sees its rows change under it.
     */
    @Test
    public void aResultWhoseNoteIsGoneLeavesTheListOnReturn() throws Exception {
        File note = insert("Trip to Rome");
        ActivityController<NoteSearchActivity> controller =
                search(Robolectric.buildActivity(NoteSearchActivity.class).setup(), 0, "Rome");
        NoteSearchActivity activity = controller.get();
        controller.pause();
        new File(note, "meta.xml").delete();
        note.delete();
        controller.resume();
        CountDownLatch checked = new CountDownLatch(1);
        activity.workHandler.post(checked::countDown);
        assertTrue(checked.await(5, TimeUnit.SECONDS));
        // Until the main thread hears of it, the adapter still holds the rows the list shows.
        assertEquals(activity.listView.getCount(), activity.resultAdapter.getCount());
        EditorTesting.idle();
        assertEquals(0, activity.resultAdapter.getCount());
    }
}
