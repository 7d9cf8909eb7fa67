package com.garraro.notes;

import static com.garraro.notes.EditorTesting.await;
import static com.garraro.notes.EditorTesting.idle;
import static com.garraro.notes.Launcher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garraro.sc002.everwell.AboutPageActivity;
import com.garraro.sc002.note3.FolderListActivity;
import com.garraro.sc002.note3.Note3SearchActivity;
import com.garraro.sc002.note3.NotebookDialog;
import com.garraro.sc002.note3.NotesFileListActivity;
import com.garraro.sc002.note3.NotesFileManagerActivity;
import com.garraro.sc002.provider.NoteUriContract;
import com.melrolia.quicknote.NoteSaver;
import com.melrolia.rating.PromptIds;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The jobs started from the launcher's menu and first run. */
@RunWith(RobolectricTestRunner.class)
public class NotesMenuJobsTest {

    private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void tap(android.app.Activity activity, ListView list, int position) {
        layout(activity);
        list.performItemClick(list.getChildAt(position), position, 0);
        idle();
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_note_title)).getText().toString());
        }
        return out;
    }

    @Test
    public void batchDeleteTwoNotes() throws Exception {
        consented();
        long a = addNote("One", 1000, 0);
        long b = addNote("Two", 2000, 0);
        addNote("Three", 3000, 0);
        NotesActivity launcher = start(0);
        shadowOf(launcher).clickMenuItem(R.id.menu_select_mode);
        NotesFileManagerActivity manager = follow(launcher, NotesFileManagerActivity.class);
        ListView list = (ListView) manager.findViewById(R.id.list);
        tap(manager, list, 1);
        tap(manager, list, 2);
        shadowOf(manager).clickMenuItem(R.id.menu_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> count(NoteUriContract.NOTES_URI, "type = 0") == 1);
        assertEquals(0, count(NoteUriContract.NOTES_URI, "_id IN (" + a + "," + b + ")"));
        await(() -> rows(manager, R.id.tv_note_title).size() == 1);
        assertEquals(Arrays.asList("Three"), rows(manager, R.id.tv_note_title));
    }

    @Test
    public void moveANoteIntoANotebook() throws Exception {
        consented();
        long book = addNotebook("Work");
        long note = addNote("Plan", 1000, 0);
        NotesActivity launcher = start(0);
        shadowOf(launcher).clickMenuItem(R.id.menu_select_mode);
        NotesFileManagerActivity manager = follow(launcher, NotesFileManagerActivity.class);
        tap(manager, (ListView) manager.findViewById(R.id.list), 0);
        shadowOf(manager).clickMenuItem(R.id.menu_move);
        FolderListActivity books = follow(manager, FolderListActivity.class);
        tap(books, (ListView) books.findViewById(R.id.list), 0);
        NotesFileListActivity target = follow(books, NotesFileListActivity.class);
        shadowOf(target).clickMenuItem(R.id.file_save);
        await(() -> count(NoteUriContract.NOTES_URI, "_id = " + note + " AND parent = " + book) == 1);
        assertEquals(1, count(NoteUriContract.NOTES_URI, "_id = " + note + " AND parent = " + book));
    }

    @Test
    public void searchFindsAWordInOneNotesTextAndAnothersTitle() throws Exception {
        consented();
        new NoteSaver(app(), "Garden", "roses", null).startSave();
        new NoteSaver(app(), "Chores", "water the garden", null).startSave();
        new NoteSaver(app(), "Other", "nothing", null).startSave();
        await(() -> count(NoteUriContract.NOTES_URI, "type = 0") == 3);
        mountNotesVolume();
        NotesActivity launcher = start(0);
        shadowOf(launcher).clickMenuItem(R.id.menu_search);
        Note3SearchActivity search = follow(launcher, Note3SearchActivity.class);
        assertEquals(Arrays.asList("Chores", "Garden"), search(search, 2, "garden"));
        assertEquals(Arrays.asList("Garden"), search(search, 0, "garden"));
    }

    @Test
    public void searchGoesOnPastACardWithoutNotes() throws Exception {
        consented();
        new NoteSaver(app(), "Garden", "roses", null).startSave();
        await(() -> count(NoteUriContract.NOTES_URI, "type = 0") == 1);
        // a card the app never saved on comes first
        File card = Files.createTempDirectory("card").toFile();
        mountStorage(card);
        new File(card, ".notes").delete();
        mountNotesVolume();
        NotesActivity launcher = start(0);
        shadowOf(launcher).clickMenuItem(R.id.menu_search);
        Note3SearchActivity search = follow(launcher, Note3SearchActivity.class);
        assertEquals(Arrays.asList("Garden"), search(search, 2, "garden"));
    }

    /** Picks the search type (0 title, 2 all), types into the box that has the focus, presses search; the titles listed. */
    private static List<String> search(Note3SearchActivity search, int type, String text) throws Exception {
        // A person takes longer than the 200 ms the screen waits between two searches.
        Thread.sleep(250);
        ((Spinner) search.getActionBar().getCustomView().findViewById(R.id.search_type)).setSelection(type);
        layout(search);
        EditText box = (EditText) search.getWindow().getDecorView().findFocus();
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> search.getListView().getAdapter() != null);
        layout(search);
        return titles(search.getListView());
    }

    @Test
    public void firstRunTutorialShowsOnceAndNeverAgainHolds() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("KEY_NEED_WARNING_DIALOG", true).commit();
        NotesActivity first = start(0);
        View tutorial = tutorial(first);
        assertNotNull(tutorial);
        ((CheckBox) tutorial.findViewById(R.id.checkbox)).performClick();
        tutorial.findViewById(R.id.ok).performClick();
        idle();
        assertEquals(null, tutorial(first));
        first.finish();
        NotesActivity second = start(0);
        assertEquals(null, tutorial(second));
    }

    private static View tutorial(android.app.Activity activity) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v.findViewById(R.id.checkbox) != null && v.findViewById(R.id.ok) != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void ratingPromptOpensTheStorePage() {
        consented();
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(app().getPackageManager()).installPackage(play);
        // Used for over two weeks, with the list's task done.
        app().getSharedPreferences("SCORINGMECH_DATA", Context.MODE_PRIVATE).edit()
                .putInt("SCORINGMECH_STATE", 1)
                .putLong("SCORINGMECH_LASTTIME", System.currentTimeMillis() - 15L * 24 * 3600 * 1000)
                .putInt("SCORINGMECH_TOTALTASK", 1).putBoolean("SCORINGMECH_TASK0", true).commit();
        NotesActivity launcher = start(0);
        View prompt = launcher.findViewById(R.id.main_prompt_linearlayout);
        View ok = prompt.findViewById(PromptIds.prompt_ok_button);
        assertNotNull(ok);
        assertTrue(((TextView) prompt.findViewById(PromptIds.prompt_title_textview))
                .getText().toString().contains("Note"));
        ok.performClick();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.garraro.notes", store.getDataString());
        assertEquals(0, ((ViewGroup) prompt).getChildCount());
    }

    @Test
    public void aboutShowsTheVersion() {
        consented();
        NotesActivity launcher = start(0);
        shadowOf(launcher).clickMenuItem(R.id.menu_about);
        AboutPageActivity about = follow(launcher, AboutPageActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_number)).getText().toString());
    }

    @Test
    public void batchDeleteKeepsAProtectedNoteAndWarns() throws Exception {
        consented();
        long locked = addNote("Locked", 1000, 0);
        long plain = addNote("Plain", 2000, 0);
        new File(Environment.getExternalStorageDirectory(), ".notes/Locked.note/encrypt.ml").createNewFile();
        NotesActivity launcher = start(0);
        shadowOf(launcher).clickMenuItem(R.id.menu_select_mode);
        NotesFileManagerActivity manager = follow(launcher, NotesFileManagerActivity.class);
        shadowOf(manager).clickMenuItem(1);
        shadowOf(manager).clickMenuItem(R.id.menu_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String warning = app().getString(R.string.encrypt_note_delete_warning_title);
        await(() -> warning.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(warning, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, count(NoteUriContract.NOTES_URI, "_id = " + plain));
        assertEquals(1, count(NoteUriContract.NOTES_URI, "_id = " + locked));
    }

    /** A note saved by the app's quick-note saver (a full note on storage), after its row appears. */
    private static long savedNote(String title, String text) throws Exception {
        new NoteSaver(app(), title, text, null).startSave();
        await(() -> count(NoteUriContract.NOTES_URI, "type = 0 AND title = ?", title) == 1);
        Cursor c = app().getContentResolver().query(NoteUriContract.NOTES_URI, null,
                "type = 0 AND title = ?", new String[] { title }, null);
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex("_id"));
        c.close();
        return id;
    }

    private static NoteViewEditorActivity openFirstNote(NotesActivity launcher) {
        tap(launcher, (ListView) launcher.findViewById(R.id.list), 0);
        NoteViewEditorActivity editor = follow(launcher, NoteViewEditorActivity.class);
        idle();
        return editor;
    }

    @Test
    public void tagANoteAndFindItUnderTheTag() throws Exception {
        consented();
        savedNote("Trip", "pack bags");
        NotesActivity launcher = start(0);
        NoteViewEditorActivity editor = openFirstNote(launcher);
        editor.findViewById(R.id.add_tag).performClick();
        idle();
        AlertDialog tags = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) tags.findViewById(R.id.tag_editor);
        name.setText("travel");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tags.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> count(android.net.Uri.withAppendedPath(NoteUriContract.NOTES_URI, "tag_and_note"), null) == 1);
        editor.finish();
        idle();
        pick(launcher, 2);
        assertEquals(Arrays.asList("travel"), rows(launcher, R.id.tv_note_name));
        tap(launcher, (ListView) launcher.findViewById(R.id.list), 0);
        NotesFileListActivity list = follow(launcher, NotesFileListActivity.class);
        assertEquals(Arrays.asList("Trip"), rows(list, R.id.tv_note_title));
    }

    @Test
    public void pickANotebookForANote() throws Exception {
        consented();
        long note = savedNote("Plan", "steps");
        long book = addNotebook("Work");
        NotesActivity launcher = start(0);
        NoteViewEditorActivity editor = openFirstNote(launcher);
        editor.findViewById(R.id.select_notes).performClick();
        idle();
        Intent pickIntent = shadowOf(editor).peekNextStartedActivityForResult().intent;
        NotebookDialog picker = follow(editor, NotebookDialog.class);
        ListView books = (ListView) picker.findViewById(R.id.notebook_list);
        layout(picker);
        int work = -1;
        for (int i = 0; i < books.getChildCount(); i++) {
            if (EditorTesting.texts(books.getChildAt(i)).contains("Work")) {
                work = i;
            }
        }
        tap(picker, books, work);
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        editor.onPairSelected(R.id.save, 1);
        await(() -> count(NoteUriContract.NOTES_URI, "_id = " + note + " AND parent = " + book) == 1);
        assertEquals(1, count(NoteUriContract.NOTES_URI, "_id = " + note + " AND parent = " + book));
    }
}
