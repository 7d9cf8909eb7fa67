package com.garraro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garraro.sc002.provider.NoteUriContract;
import com.melrolia.quicknote.NoteSaver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Open, create, type, pages, rename, password and shared text in the note editor. */
@RunWith(RobolectricTestRunner.class)
public class EditorNoteJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EditorTesting.prepare();
    }

    /** A new note with a title and text is saved and shows in the launcher's list. */
    @Test
    public void createNoteWithTitleAndTextShowsInList() {
        NoteViewEditorActivity editor = EditorTesting.newNote();
        assertTrue(editor.titleView.isEnabled());
        editor.titleView.onCreateInputConnection(new EditorInfo()).commitText("Shopping", 1);
        editor.editText.append("milk and bread");
        EditorTesting.save(editor);
        Cursor c = EditorTesting.noteRows();
        assertTrue(c.moveToFirst());
        assertEquals("Shopping", c.getString(c.getColumnIndexOrThrow("title")));
        assertTrue(c.getString(c.getColumnIndexOrThrow("content")).contains("milk and bread"));
        c.close();
        NotesActivity list = Robolectric.buildActivity(NotesActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, NotesActivity.class)).setup().get();
        EditorTesting.layout(list);
        ListView rows = (ListView) list.findViewById(R.id.list);
        assertEquals(1, rows.getCount());
        assertTrue(EditorTesting.texts(rows.getChildAt(0)).contains("Shopping"));
    }

    /** A saved note opened through its content URI shows its text in view mode. */
    @Test
    public void openExistingNoteShowsItsText() {
        long id = EditorTesting.savedNote("Trip", "pack the tent");
        NoteViewEditorActivity editor = EditorTesting.open(id);
        assertTrue(editor.isNormalMode());
        assertEquals("Trip", editor.titleView.getText().toString());
        assertEquals("pack the tent", editor.editText.getText().toString());
    }

    /** The edit button switches to edit mode, and save returns to view mode. */
    @Test
    public void viewToEditAndBack() {
        NoteViewEditorActivity editor = EditorTesting.open(EditorTesting.savedNote("Trip", "pack"));
        editor.findViewById(R.id.enterEditBtn).performClick();
        EditorTesting.idle();
        assertTrue(editor.isAltMode());
        editor.editText.append(" food");
        EditorTesting.save(editor);
        assertTrue(editor.isNormalMode());
        Cursor c = EditorTesting.noteRows();
        c.moveToFirst();
        assertEquals("pack food", c.getString(c.getColumnIndexOrThrow("content")));
        c.close();
    }

    /** A quick note left in view mode and come back to is still in view mode: its text stays read-only. */
    @Test
    public void viewModeStaysAfterLeavingAndComingBack() throws Exception {
        Launcher.consented();
        new NoteSaver(app, "Club", "see you on the forum", null).startSave();
        EditorTesting.await(() -> Launcher.count(NoteUriContract.NOTES_URI, "type = 0") == 1);
        Cursor c = EditorTesting.noteRows();
        c.moveToFirst();
        ActivityController<NoteViewEditorActivity> controller = EditorTesting.opening(c.getLong(c.getColumnIndexOrThrow("_id")));
        c.close();
        NoteViewEditorActivity editor = controller.get();
        assertFalse(editor.editText.isEnabled());
        controller.pause().resume();
        EditorTesting.idle();
        assertTrue(editor.isNormalMode());
        assertFalse(editor.editText.isEnabled());
    }

    /** Text longer than a page runs on into a second page. */
    @Test
    public void textRunsIntoNextPage() {
        NoteViewEditorActivity editor = EditorTesting.newNote();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 80; i++) {
            text.append("line ").append(i).append('\n');
        }
        editor.editText.append(text);
        EditorTesting.idle();
        assertTrue(String.valueOf(editor.noteModel.getPageCount()), editor.noteModel.getPageCount() > 1);
    }

    /** Add a page, go back and forward, move it first, add a last page, then delete that one. */
    @Test
    public void addNavigateReorderAndDeletePages() {
        NoteViewEditorActivity editor = EditorTesting.newNote();
        editor.editText.append("first");
        EditorTesting.idle();
        editor.findViewById(R.id.add).performClick();
        EditorTesting.idle();
        assertEquals(2, editor.noteModel.getPageCount());
        assertEquals(1, editor.getCurrentPageIndex());
        editor.editText.append("second");
        EditorTesting.idle();
        editor.findViewById(R.id.previous).performClick();
        EditorTesting.idle();
        assertEquals(0, editor.getCurrentPageIndex());
        assertEquals("first", editor.editText.getText().toString());
        editor.findViewById(R.id.next).performClick();
        EditorTesting.idle();
        assertEquals("second", editor.editText.getText().toString());
        editor.onPagePicked(1);
        editor.onPageMoved(1, 0);
        EditorTesting.idle();
        assertEquals("second", ((com.garraro.sc002.model.NotePage) editor.noteModel.getPages().get(0)).getText().toString());
        editor.findViewById(R.id.add).performClick();
        EditorTesting.idle();
        editor.editText.append("third");
        assertEquals(2, editor.getCurrentPageIndex());
        editor.onPairSelected(R.id.delete_page, 1);
        EditorTesting.idle();
        assertEquals(2, editor.noteModel.getPageCount());
        assertEquals(1, editor.getCurrentPageIndex());
        assertEquals("first", editor.editText.getText().toString());
        EditorTesting.save(editor);
        assertEquals(2, EditorTesting.open(ContentUris.parseId(editor.exportUri)).noteModel.getPageCount());
    }

    /** The page number opens the page grid, with a cell for each page of the note. */
    @Test
    public void pageNumberOpensGridOfPages() {
        NoteViewEditorActivity editor = EditorTesting.newNote();
        editor.editText.append("first");
        editor.findViewById(R.id.add).performClick();
        EditorTesting.idle();
        editor.editText.append("second");
        EditorTesting.save(editor);
        NoteViewEditorActivity viewer = EditorTesting.open(ContentUris.parseId(editor.exportUri));
        viewer.findViewById(R.id.page_num).performClick();
        EditorTesting.layout(viewer);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.page_select).getVisibility());
        android.widget.GridView grid = (android.widget.GridView) viewer.findViewById(R.id.select_panel_grid);
        assertEquals(2, grid.getCount());
        assertEquals(2, grid.getChildCount());
    }

    /** The rename dialog's new name becomes the stored title. */
    @Test
    public void renameNote() {
        NoteViewEditorActivity editor = EditorTesting.open(EditorTesting.savedNote("Trip", "pack"));
        editor.findViewById(R.id.enterEditBtn).performClick();
        EditorTesting.platformDialog(editor, 10);
        editor.onPairSelected(R.id.rename, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.common_input_dlg_edit_text)).setText("Holiday");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTesting.idle();
        assertEquals("Holiday", editor.titleView.getText().toString());
        EditorTesting.save(editor);
        assertEquals("Holiday", editor.noteModel.getTitle());
        Cursor c = EditorTesting.noteRows();
        c.moveToFirst();
        assertEquals("Holiday", c.getString(c.getColumnIndexOrThrow("title")));
        c.close();
    }

    /**
     * A password set from the menu stores the note protected; a wrong password keeps the removal
     * dialog open, and removing it with the password unprotects it.
     */
    @Test
    public void setAndRemovePassword() {
        NoteViewEditorActivity editor = EditorTesting.newNote();
        editor.editText.append("secret");
        EditorTesting.setPassword(editor, "1234");
        AlertDialog dialog;
        EditorTesting.save(editor);
        File locked = new File(editor.notePath, "encrypt.ml");
        assertTrue(locked.exists());

        editor.findViewById(R.id.enterEditBtn).performClick();
        EditorTesting.platformDialog(editor, 13);
        editor.onPairSelected(R.id.note_edit_cancel_encrypt, 1);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTesting.idle();
        assertEquals(app.getString(R.string.note_password_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.password)).setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTesting.idle();
        EditorTesting.save(editor);
        assertFalse(locked.exists());
    }

    /**
     * A note converted from the old format (its folder "….note_odf") is locked with a password,
     * closed, and opens again with its text once the password is given.
     */
    @Test
    public void convertedNoteLocksAndOpensWithItsPassword() throws Exception {
        File old = new File(Environment.getExternalStorageDirectory(), ".notes/Shop.note");
        new File(old, "pages").mkdirs();
        Files.write(new File(old, "index.xml").toPath(), ("<Note title=\"Shop\" timestamp=\"1400000000000\""
                + " templateid=\"Notebook_8\" editFrameWidth=\"1080\" editFrameHeight=\"1311\" editLineHeight=\"0\""
                + " editRotateSize=\"0\"><Page index=\"0\" description=\"p1.xml\"/></Note>").getBytes());
        Files.write(new File(old, "pages/p1.xml").toPath(), "<Page background=\"\" templateid=\"\"/>".getBytes());
        Files.write(new File(old, "content.xml").toPath(), "<Contents><Content>eggs</Content></Contents>".getBytes());
        ContentValues row = new ContentValues();
        row.put("title", "Shop");
        row.put("note", old.getPath());
        Uri uri = app.getContentResolver().insert(NoteUriContract.NOTES_URI, row);
        NoteViewEditorActivity editor = EditorTesting.open(ContentUris.parseId(uri));
        assertEquals(old.getPath() + "_odf", editor.notePath);
        EditorTesting.setPassword(editor, "1234");
        EditorTesting.save(editor);
        editor.findViewById(R.id.action_bar_button).performClick();

        Intent ask = new Intent(Intent.ACTION_VIEW, uri).putExtra("note_path", editor.notePath)
                .setClass(app, EncryptDialogActivity.class);
        EncryptDialogActivity unlock = Robolectric.buildActivity(EncryptDialogActivity.class, ask).setup().get();
        AlertDialog prompt = (AlertDialog) unlock.onCreateDialog(17, null);
        prompt.show();
        ((EditText) prompt.findViewById(R.id.password)).setText("1234");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTesting.idle();
        assertTrue("content.xml is back in the note folder", new File(editor.notePath, "content.xml").exists());
        NoteViewEditorActivity viewer = Robolectric.buildActivity(NoteViewEditorActivity.class,
                shadowOf(unlock).getNextStartedActivity()).setup().get();
        EditorTesting.idle();
        assertEquals("eggs", viewer.editText.getText().toString());
    }

    /** Text another app shares while a draft is open: the draft is saved and the shared note opens. */
    @Test
    public void sharedTextWhileOpenIsSaved() {
        NoteViewEditorActivity editor = EditorTesting.newNote();
        editor.titleView.setText("Draft");
        editor.editText.append("before share");
        EditorTesting.idle();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "shared words").setClass(app, HandleSharingActivity.class);
        HandleSharingActivity sharing = Robolectric.buildActivity(HandleSharingActivity.class, share).setup().get();
        EditorTesting.idle();
        Intent view = shadowOf(sharing).getNextStartedActivity();
        editor.onNewIntent(view);
        EditorTesting.idle();
        assertTrue(editor.isFinishing());
        Cursor c = EditorTesting.noteRows();
        assertEquals(2, c.getCount());
        c.close();
        NoteViewEditorActivity opened = Robolectric.buildActivity(NoteViewEditorActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        EditorTesting.idle();
        assertEquals("shared words", opened.editText.getText().toString());
    }
}
