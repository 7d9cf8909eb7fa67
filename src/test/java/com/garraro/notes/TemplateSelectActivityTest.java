package com.garraro.notes;

import static com.garraro.notes.EditorTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.garraro.sc002.provider.NoteUriContract;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** New notes from the template picker that the launcher's add-note opens. */
@RunWith(RobolectricTestRunner.class)
public class TemplateSelectActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("KEY_NEED_WARNING_DIALOG", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Room on the notes' storage (Robolectric's StatFs reports none unless told).
        ShadowStatFs.registerStats(NotesApplication.getInstance().getStoragePath(), 100000, 100000, 100000);
    }

    /** The launcher's add-note, as a person taps it. */
    private NotesActivity tapAddNote() {
        NotesActivity launcher = Robolectric.buildActivity(NotesActivity.class).setup().get();
        shadowOf(launcher).clickMenuItem(R.id.menu_add_note);
        return launcher;
    }

    /** Selects category `category` in the gallery and taps style `style` on the pager's first page. */
    private TemplateSelectActivity pick(Intent intent, int category, int style) {
        TemplateSelectActivity picker = Robolectric.buildActivity(TemplateSelectActivity.class, intent).setup().get();
        ((Gallery) picker.findViewById(R.id.gallery)).setSelection(category);
        // the gallery reports a selection after a short delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup page = (ViewGroup) picker.templatePager.getChildAt(0);
        page.getChildAt(style).performClick();
        idle();
        return picker;
    }

    private NoteViewEditorActivity openEditor(TemplateSelectActivity picker) {
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(NoteViewEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        NoteViewEditorActivity editor = Robolectric.buildActivity(NoteViewEditorActivity.class, edit).setup().get();
        idle();
        return editor;
    }

    @Test
    public void pickedTemplateOpensTheEditorOnANewNoteOfThatTemplate() {
        Intent intent = shadowOf(tapAddNote()).getNextStartedActivity();
        assertEquals(TemplateSelectActivity.class.getName(), intent.getComponent().getClassName());
        NoteViewEditorActivity editor = openEditor(pick(intent, 0, 0));
        // The new note's pages come from the Diary template, style 0.
        assertEquals("Diary_0", editor.noteModel.getFileName());
        assertEquals(app.getString(R.string.fih_notepad_template_diary), editor.bookName);
        // with that template's page background and hint
        assertEquals("R.drawable.bg_diary_01", editor.noteModel.getPage(0).getLabel());
        assertNotNull(editor.backgroundLayout.getBackground());
        assertEquals(app.getString(R.string.template_diary_hint), editor.editText.getHint().toString());
    }

    @Test
    public void templateThatNeedsLocationAsksForItFirst() {
        Intent intent = shadowOf(tapAddNote()).getNextStartedActivity();
        TemplateSelectActivity picker = pick(intent, 4, 1);
        // The permission prompt comes up, not the editor.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(picker).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals("Travel_1", openEditor(picker).noteModel.getFileName());
    }

    /** The older list sends the folder it shows as folder_id; the saved note is filed there. */
    @Test
    public void createdNoteLandsInTheFolderGivenByFolderId() throws Exception {
        ContentValues book = new ContentValues();
        book.put("title", "Work");
        book.put("type", 1);
        book.put("parent", 0);
        long folder = ContentUris.parseId(app.getContentResolver().insert(NoteUriContract.CONTENT_URI, book));
        Intent intent = new Intent(Intent.ACTION_INSERT).setClass(app, TemplateSelectActivity.class)
                .putExtra("folder_id", folder);
        NoteViewEditorActivity editor = openEditor(pick(intent, 2, 3));
        editor.titleView.setText("Plans");
        editor.editText.append("call the bank");
        idle();
        editor.onPairSelected(R.id.save, 1);
        Cursor c = null;
        for (int i = 0; i < 100 && (c == null || c.getCount() == 0); i++) {
            idle();
            Thread.sleep(20);
            c = app.getContentResolver().query(NoteUriContract.CONTENT_URI, null, "type = 0", null, null);
        }
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getCount());
        assertEquals(folder, c.getLong(c.getColumnIndexOrThrow("parent")));
        c.close();
    }

    /** With under 100 MB free, add-note warns instead of opening the picker. */
    @Test
    public void lowStorageWarnsInsteadOfOpeningThePicker() {
        ShadowStatFs.registerStats(NotesApplication.getInstance().getStoragePath(), 100000, 10, 10);
        NotesActivity launcher = tapAddNote();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
