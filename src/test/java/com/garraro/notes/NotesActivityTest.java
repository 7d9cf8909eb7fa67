package com.garraro.notes;

import static com.garraro.notes.EditorTesting.await;
import static com.garraro.notes.EditorTesting.idle;
import static com.garraro.notes.Launcher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garraro.sc002.note3.NotesFileListActivity;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.service.NoteScanService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The launcher's jobs: consent, browsing, notebooks and tags, rename/delete, rescan, refresh. */
@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void chooseItem(int position) {
        dialog().getListView().performItemClick(null, position, 0);
        idle();
    }

    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void longPress(NotesActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        list.getOnItemLongClickListener().onItemLongClick(list, row(activity, position), position, 0);
        idle();
    }

    private static void tap(NotesActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        list.performItemClick(row(activity, position), position, 0);
        idle();
    }

    private static void rename(String name) {
        ((EditText) dialog().findViewById(R.id.common_input_dlg_edit_text)).setText(name);
        ok();
    }

    @Test
    public void consentAcceptedShowsTheList() throws Exception {
        addNote("Shopping", 1000, 0);
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("tutorial_note3_notelist_never_show_again", true).commit();
        NotesActivity activity = start(0);
        AlertDialog consent = dialog();
        assertTrue(consent.isShowing());
        assertEquals(app().getString(R.string.everwell_privacy_message),
                ((TextView) consent.findViewById(R.id.everwell_privacy_message)).getText().toString());
        ok();
        assertFalse(consent.isShowing());
        assertEquals(Arrays.asList("Shopping"), rows(activity, R.id.tv_note_title));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("KEY_NEED_WARNING_DIALOG", false));
    }

    @Test
    public void consentDeclinedEndsTheApp() {
        start(0);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void browseAllNotesByTimeAndByTitle() throws Exception {
        consented();
        addNote("Apple", 1000, 0);
        addNote("Cherry", 3000, 0);
        addNote("Banana", 2000, 0);
        NotesActivity activity = start(0);
        assertEquals(Arrays.asList("Cherry", "Banana", "Apple"), rows(activity, R.id.tv_note_title));
        shadowOf(activity).clickMenuItem(R.id.menu_sort_by);
        chooseItem(1);
        assertEquals(Arrays.asList("Apple", "Banana", "Cherry"), rows(activity, R.id.tv_note_title));
    }

    @Test
    public void browseNotebooksAndOpenOnesNotes() throws Exception {
        consented();
        long book = addNotebook("Work");
        addNotebook("Home");
        addNote("Plan", 1000, book);
        addNote("Loose", 2000, 0);
        NotesActivity activity = start(1);
        assertEquals(Arrays.asList("Home", "Work"), rows(activity, R.id.tv_note_name));
        tap(activity, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotesFileListActivity.class.getName(), opened.getComponent().getClassName());
        NotesFileListActivity list = Robolectric.buildActivity(NotesFileListActivity.class, opened).setup().get();
        assertEquals(Arrays.asList("Plan"), rows(list, R.id.tv_note_title));
    }

    @Test
    public void browseTagsAndOpenOnesNotes() throws Exception {
        consented();
        long trip = addNote("Trip", 1000, 0);
        addNote("Budget", 2000, 0);
        addTag("travel", trip);
        NotesActivity activity = start(2);
        assertEquals(Arrays.asList("travel"), rows(activity, R.id.tv_note_name));
        tap(activity, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        NotesFileListActivity list = Robolectric.buildActivity(NotesFileListActivity.class, opened).setup().get();
        assertEquals(Arrays.asList("Trip"), rows(list, R.id.tv_note_title));
    }

    @Test
    public void createNotebook() {
        consented();
        NotesActivity activity = start(1);
        shadowOf(activity).clickMenuItem(R.id.menu_add_book);
        idle();
        rename("Recipes");
        assertEquals(1, count(NoteUriContract.NOTES_URI, "type = 1 AND title = ?", "Recipes"));
        assertEquals(Arrays.asList("Recipes"), rows(activity, R.id.tv_note_name));
    }

    @Test
    public void createTag() {
        consented();
        NotesActivity activity = start(2);
        shadowOf(activity).clickMenuItem(R.id.menu_add_tag);
        idle();
        ((EditText) dialog().findViewById(R.id.new_tag_name)).setText("urgent");
        ok();
        assertEquals(1, count(NoteUriContract.TAG_URI, "tag_name = ?", "urgent"));
        assertEquals(Arrays.asList("urgent"), rows(activity, R.id.tv_note_name));
    }

    @Test
    public void renameAndDeleteANote() throws Exception {
        consented();
        long id = addNote("Draft", 1000, 0);
        NotesActivity activity = start(0);
        longPress(activity, 0);
        chooseItem(0);
        rename("Letter");
        await(() -> rows(activity, R.id.tv_note_title).equals(Arrays.asList("Letter")));
        assertEquals(Arrays.asList("Letter"), rows(activity, R.id.tv_note_title));

        longPress(activity, 0);
        chooseItem(1);
        ok();
        await(() -> rows(activity, R.id.tv_note_title).isEmpty());
        assertEquals(0, count(NoteUriContract.NOTES_URI, "_id = " + id));
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".notes/Draft.note").exists());
    }

    @Test
    public void protectedNoteWarnsInsteadOfDeleting() throws Exception {
        consented();
        long id = addNote("Secret", 1000, 0);
        new File(Environment.getExternalStorageDirectory(), ".notes/Secret.note/encrypt.ml").createNewFile();
        NotesActivity activity = start(0);
        longPress(activity, 0);
        chooseItem(1);
        assertEquals(app().getString(R.string.encrypt_note_delete_warning_title),
                shadowOf(dialog()).getTitle().toString());
        ok();
        assertEquals(1, count(NoteUriContract.NOTES_URI, "_id = " + id));
    }

    @Test
    public void renameAndDeleteANotebook() throws Exception {
        consented();
        long book = addNotebook("Work");
        long inside = addNote("Plan", 1000, book);
        NotesActivity activity = start(1);
        longPress(activity, 0);
        chooseItem(0);
        rename("Office");
        await(() -> rows(activity, R.id.tv_note_name).equals(Arrays.asList("Office")));
        assertEquals(Arrays.asList("Office"), rows(activity, R.id.tv_note_name));

        longPress(activity, 0);
        chooseItem(1);
        ok();
        await(() -> rows(activity, R.id.tv_note_name).isEmpty());
        assertEquals(0, count(NoteUriContract.NOTES_URI, "_id IN (" + book + "," + inside + ")"));
    }

    @Test
    public void renameAndDeleteATag() throws Exception {
        consented();
        long note = addNote("Trip", 1000, 0);
        long tag = addTag("travel", note);
        NotesActivity activity = start(2);
        longPress(activity, 0);
        chooseItem(0);
        rename("holiday");
        await(() -> rows(activity, R.id.tv_note_name).equals(Arrays.asList("holiday")));
        assertEquals(Arrays.asList("holiday"), rows(activity, R.id.tv_note_name));

        longPress(activity, 0);
        chooseItem(1);
        ok();
        await(() -> rows(activity, R.id.tv_note_name).isEmpty());
        assertEquals(0, count(NoteUriContract.TAG_URI, "_id = " + tag));
    }

    @Test
    public void rescanFromTheMenuUpdatesTheList() throws Exception {
        consented();
        mountStorage();
        new File(Environment.getExternalStorageDirectory(), ".notes/Found.note").mkdirs();
        NotesActivity activity = start(0);
        assertTrue(rows(activity, R.id.tv_note_title).isEmpty());
        shadowOf(activity).clickMenuItem(R.id.menu_refresh_library);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(NoteScanService.class.getName(), service.getComponent().getClassName());
        // The host's part: run the service that was started.
        Robolectric.buildIntentService(NoteScanService.class, service).create().startCommand(0, 1);
        await(() -> !rows(activity, R.id.tv_note_title).isEmpty());
        assertEquals(Arrays.asList("Found"), rows(activity, R.id.tv_note_title));
    }

    @Test
    public void lowStorageShowsTheWarning() {
        consented();
        NotesActivity activity = start(0);
        app().sendBroadcast(new Intent("android.intent.action.DEVICE_STORAGE_LOW"));
        idle();
        assertTrue(dialog().isShowing());
        assertEquals(app().getString(R.string.note_memory_low_confirm), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void listRefreshesAfterAQuickNoteIsSaved() throws Exception {
        consented();
        NotesActivity activity = start(0);
        new com.melrolia.quicknote.NoteSaver(app(), "Groceries", "milk", null).startSave();
        await(() -> rows(activity, R.id.tv_note_title).contains("Groceries"));
        assertEquals(Arrays.asList("Groceries"), rows(activity, R.id.tv_note_title));
    }

    // Rules the jobs rest on.

    @Test
    public void sortByNotebookGroupsNotesUnderTheirNotebooks() throws Exception {
        consented();
        long work = addNotebook("Work");
        long home = addNotebook("Home");
        addNote("Plan", 1000, work);
        addNote("Chores", 2000, home);
        addNote("Budget", 3000, home);
        addNote("Loose", 4000, 0);
        NotesActivity activity = start(0);
        shadowOf(activity).clickMenuItem(R.id.menu_sort_by);
        chooseItem(2);
        assertEquals(Arrays.asList("Budget", "Chores", "Plan"), rows(activity, R.id.tv_note_title));
        List<String> heads = new ArrayList<>();
        ListView list = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView head = (TextView) list.getChildAt(i).findViewById(R.id.item_head);
            heads.add(head.getVisibility() == View.VISIBLE ? head.getText().toString() : "");
        }
        assertEquals(Arrays.asList("Home", "", "Work"), heads);
    }

    @Test
    public void newNotebookNameTakesTheLowestFreeNumberAndATakenNameIsRefused() {
        consented();
        addNotebook("New folder");
        addNotebook("New folder_2");
        NotesActivity activity = start(1);
        shadowOf(activity).clickMenuItem(R.id.menu_add_book);
        idle();
        EditText name = (EditText) dialog().findViewById(R.id.common_input_dlg_edit_text);
        assertEquals("New folder_1", name.getText().toString());
        rename("New folder_2");
        assertEquals(app().getString(R.string.fih_note_list_name_already_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(NoteUriContract.NOTES_URI, "type = 1"));
    }

    @Test
    public void renamingANotebookToATakenNameIsRefused() throws Exception {
        consented();
        addNotebook("Home");
        long work = addNotebook("Work");
        NotesActivity activity = start(1);
        longPress(activity, 1);
        chooseItem(0);
        rename("Home");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.fih_note_list_name_already_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(NoteUriContract.NOTES_URI, "_id = " + work + " AND title = 'Work'"));
    }

    @Test
    public void renamingATagToAnExistingTagMergesThem() throws Exception {
        consented();
        long a = addNote("Alps", 1000, 0);
        long b = addNote("Beach", 2000, 0);
        addTag("travel", a, b);
        addTag("trips", b);
        NotesActivity activity = start(2);
        longPress(activity, 1);
        chooseItem(0);
        rename("travel");
        await(() -> rows(activity, R.id.tv_note_name).size() == 1);
        assertEquals(Arrays.asList("travel"), rows(activity, R.id.tv_note_name));
        assertEquals(2, count(Uri.withAppendedPath(NoteUriContract.NOTES_URI, "tag_and_note"), null));
    }

    @Test
    public void renamingATagToOneTheNoteAlsoHasKeepsThatTagInTheNote() throws Exception {
        consented();
        long trip = addNote("Trip", 1000, 0);
        addTag("beach", trip);
        addTag("travel", trip);
        addTag("trips", trip);
        File meta = new File(Environment.getExternalStorageDirectory(), ".notes/Trip.note/meta.xml");
        Files.write(meta.toPath(), ("<office:document-meta xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
                + " xmlns:meta=\"urn:oasis:names:tc:opendocument:xmlns:meta:1.0\"><office:meta><meta:fih-tag-names>"
                + "<meta:fih-tag>travel</meta:fih-tag><meta:fih-tag>beach</meta:fih-tag><meta:fih-tag>trips</meta:fih-tag>"
                + "</meta:fih-tag-names></office:meta></office:document-meta>").getBytes("UTF-8"));
        NotesActivity activity = start(2);
        longPress(activity, 2);
        chooseItem(0);
        rename("travel");
        await(() -> rows(activity, R.id.tv_note_name).size() == 2);
        assertEquals("<meta:fih-tag>beach</meta:fih-tag><meta:fih-tag>travel</meta:fih-tag>",
                new String(Files.readAllBytes(meta.toPath()), "UTF-8")
                        .replaceAll("(?s).*<meta:fih-tag-names>|</meta:fih-tag-names>.*", ""));
    }

    @Test
    public void deletingANotebookKeepsItsProtectedNote() throws Exception {
        consented();
        long book = addNotebook("Vault");
        long secret = addNote("Secret", 1000, book);
        long open = addNote("Open", 2000, book);
        new File(Environment.getExternalStorageDirectory(), ".notes/Secret.note/encrypt.ml").createNewFile();
        NotesActivity activity = start(1);
        longPress(activity, 0);
        chooseItem(1);
        ok();
        String warning = app().getString(R.string.encrypt_group_delete_warning_content);
        await(() -> warning.equals(String.valueOf(shadowOf(dialog()).getMessage())));
        assertEquals(0, count(NoteUriContract.NOTES_URI, "_id = " + open));
        assertEquals(warning,
                shadowOf(dialog()).getMessage().toString());
        assertEquals(2, count(NoteUriContract.NOTES_URI, "_id IN (" + book + "," + secret + ")"));
    }

    @Test
    public void changesMadeWhileAwayShowOnReturn() throws Exception {
        consented();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<NotesActivity> controller =
                Robolectric.buildActivity(NotesActivity.class, launcherIntent()).setup();
        NotesActivity activity = controller.get();
        pick(activity, 0);
        controller.pause().stop();
        addNote("Later", 1000, 0);
        idle();
        controller.restart().start().resume();
        idle();
        assertEquals(Arrays.asList("Later"), rows(activity, R.id.tv_note_title));
    }
}
