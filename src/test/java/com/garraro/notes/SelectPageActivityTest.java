package com.garraro.notes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.garraro.sc002.model.NotePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The page manager the editor opens from its page panel. */
@RunWith(RobolectricTestRunner.class)
public class SelectPageActivityTest {
    private NoteViewEditorActivity editor;
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        EditorTesting.prepare();
        editor = EditorTesting.newNote();
        editor.editText.append("first");
        editor.findViewById(R.id.add).performClick();
        EditorTesting.idle();
        editor.editText.append("second");
        EditorTesting.idle();
    }

    /** The page manager as the editor's page panel button starts it. */
    private SelectPageActivity openManager() {
        editor.findViewById(R.id.select_panel_select).performClick();
        request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1240, request.requestCode);
        SelectPageActivity manager = Robolectric.buildActivity(SelectPageActivity.class, request.intent).setup().get();
        EditorTesting.layout(manager);
        return manager;
    }

    private static void tapPage(SelectPageActivity manager, int index) {
        GridView grid = (GridView) manager.findViewById(R.id.select_page_grid);
        grid.getChildAt(index).findViewById(R.id.thum).performClick();
        EditorTesting.layout(manager);
    }

    private String pageText(int index) {
        return ((NotePage) editor.noteModel.getPages().get(index)).getText().toString();
    }

    /** Back hands the manager's result to the editor. */
    private Intent finish(SelectPageActivity manager) {
        manager.onBackPressed();
        Intent result = shadowOf(manager).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        EditorTesting.idle();
        return result;
    }

    /** Page 1 chosen, Copy, then a tap on page 2: the copy of page 1 becomes page 3. */
    @Test
    public void copyPage() {
        SelectPageActivity manager = openManager();
        tapPage(manager, 0);
        manager.findViewById(R.id.select_page_copy).performClick();
        tapPage(manager, 1);
        assertEquals(3, editor.noteModel.getPageCount());
        assertEquals("first", pageText(2));
        assertEquals(3, ((GridView) manager.findViewById(R.id.select_page_grid)).getCount());
        assertTrue(finish(manager).getBooleanExtra("is_edit", false));
        assertEquals(3, editor.noteModel.getPageCount());
    }

    /** Page 2 chosen, Delete, OK: page 1 is left, also in the saved note, and the tag track says page 2 went. */
    @Test
    public void deletePage() {
        SelectPageActivity manager = openManager();
        tapPage(manager, 1);
        manager.findViewById(R.id.select_page_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTesting.idle();
        assertEquals(1, editor.noteModel.getPageCount());
        assertEquals("first", pageText(0));
        Intent result = finish(manager);
        assertTrue(result.getBooleanExtra("is_edit", false));
        assertEquals("[DELETE_PAGE,2,null]", result.getStringArrayListExtra("tag_track").toString());
        // back in the editor the note is saved with one page
        NoteViewEditorActivity reopened = EditorTesting.open(ContentUris.parseId(editor.exportUri));
        assertEquals(1, reopened.noteModel.getPageCount());
    }

    /** Copy with no page chosen only says so: nothing is copied and back reports no edit. */
    @Test
    public void copyWithoutChosenPage() {
        SelectPageActivity manager = openManager();
        manager.findViewById(R.id.select_page_copy).performClick();
        assertEquals(manager.getString(R.string.fih_note_list_operation_no_item_select), ShadowToast.getTextOfLatestToast());
        tapPage(manager, 1);
        assertEquals(2, editor.noteModel.getPageCount());
        assertFalse(finish(manager).getBooleanExtra("is_edit", true));
    }
}
