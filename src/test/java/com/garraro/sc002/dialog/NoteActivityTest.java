package com.garraro.sc002.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.EditText;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    private long insert(String title, String path, int type) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("note", path);
        values.put("type", type);
        values.put("parent", 0);
        values.put("modified", 1000L);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(NoteUriContract.NOTES_URI, values));
    }

    /** The older list shows the top-level folder and note, and a tap on the note opens it. */
    @Test
    public void listsNotesAndFoldersAndOpensANote() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("KEY_NEED_WARNING_DIALOG", true).commit();
        File note = Files.createTempDirectory("old").resolve("Trip.note").toFile();
        note.mkdirs();
        insert("Work", "", 1);
        long noteId = insert("Trip", note.getAbsolutePath(), 0);

        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class).setup().get();
        for (int i = 0; i < 50 && (activity.listView.getAdapter().getCount() < 2); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        AbsListView list = activity.listView;
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.tv_note_name)).getText().toString();
            if (title.equals("Trip")) {
                list.performItemClick(row, i, 0);
            }
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(NoteViewEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ContentUris.withAppendedId(NoteUriContract.CONTENT_URI, noteId), started.getData());
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private int count(String where) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(NoteUriContract.NOTES_URI, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** A new folder takes the entered name; a note checked in select mode is deleted on OK. */
    @Test
    public void newFolderIsNamedAndSelectedNoteIsDeleted() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("KEY_NEED_WARNING_DIALOG", true).commit();
        File note = Files.createTempDirectory("old").resolve("Trip.note").toFile();
        note.mkdirs();
        insert("Trip", note.getAbsolutePath(), 0);
        final NoteActivity activity = Robolectric.buildActivity(NoteActivity.class).setup().get();
        waitFor(() -> activity.listView.getAdapter().getCount() == 1);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_folder));
        AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.common_input_dlg_edit_text)).setText("Plans");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, count("type = 1 AND title = 'Plans'"));
        assertEquals(2, activity.listView.getAdapter().getCount());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select_mode));
        for (int i = 0; i < 2; i++) {
            View row = activity.listView.getAdapter().getView(i, null, activity.listView);
            if (((TextView) row.findViewById(R.id.tv_note_name)).getText().toString().equals("Trip")) {
                activity.listView.performItemClick(row, i, 0);
            }
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> count("type = 0") == 0 && activity.listView.getAdapter().getCount() == 1);
        assertEquals(0, count("type = 0"));
        assertEquals(1, activity.listView.getAdapter().getCount());
        assertEquals(ListMode.OPTION_NORMAL, activity.optionMode);
    }
}
