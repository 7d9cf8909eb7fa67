package com.garraro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garraro.sc002.device.DimenUtils;
import com.garraro.shape.view.EditLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rules the editor's jobs rest on: empty notes, vanished notes and renames. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {
    @Before
    public void setUp() {
        EditorTesting.prepare();
    }

    private static int noteCount() {
        Cursor c = EditorTesting.noteRows();
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Saving a new note with no title or content stores nothing and removes its folder. */
    @Test
    public void emptyNewNoteIsDiscarded() {
        NoteViewEditorActivity editor = EditorTesting.newNote();
        File folder = new File(editor.notePath);
        assertTrue(folder.exists());
        EditorTesting.save(editor);
        assertEquals(0, noteCount());
        assertFalse(folder.exists());
        assertTrue(editor.isFinishing());
    }

    /** A note whose folder is gone from storage is not opened, and its row is dropped. */
    @Test
    public void noteMissingOnStorageIsDropped() {
        long id = EditorTesting.savedNote("Gone", "text");
        Cursor c = EditorTesting.noteRows();
        c.moveToFirst();
        DimenUtils.deleteFile(new File(c.getString(c.getColumnIndexOrThrow("note"))), true);
        c.close();
        NoteViewEditorActivity editor = EditorTesting.open(id);
        assertTrue(editor.isFinishing());
        assertEquals(EditorTesting.app().getString(R.string.fih_waring_file_not_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(0, noteCount());
    }

    /** A blank name, or one differing only in letter case, leaves the title as it was. */
    @Test
    public void blankOrSameNameIsNotARename() {
        NoteViewEditorActivity editor = EditorTesting.open(EditorTesting.savedNote("Trip", "pack"));
        editor.renameNote("   ");
        assertEquals("Trip", editor.titleView.getText().toString());
        editor.renameNote("TRIP");
        assertEquals("Trip", editor.titleView.getText().toString());
    }

    /** When the keyboard takes half the screen, a focused box below it scrolls up just into view. */
    @Test
    public void aFocusedBoxScrollsIntoViewWhenTheKeyboardOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditLayout page = new EditLayout(activity, null);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText box = new EditText(activity);
        content.addView(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 1000);
        content.addView(box, ViewGroup.LayoutParams.MATCH_PARENT, 100);
        content.addView(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 1000);
        page.addView(content);
        activity.setContentView(page);
        layout(page, 800);
        page.scrollTo(0, 500);
        box.requestFocus();

        layout(page, 400);

        assertTrue(String.valueOf(page.getScrollY()), page.getScrollY() > 500);
        assertTrue(String.valueOf(page.getScrollY()), page.getScrollY() + 400 >= 1100);
    }

    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }
}
