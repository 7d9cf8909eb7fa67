package com.garraro.notes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the launcher started as a person starts it, and notes in the store. */
final class Launcher {
    private Launcher() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The preferences the app stores once consent is given and the first-run tutorial is closed for good. */
    static void consented() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("KEY_NEED_WARNING_DIALOG", true)
                .putBoolean("tutorial_note3_notelist_never_show_again", true).commit();
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), NotesActivity.class);
    }

    /** The launcher with storage granted, showing the spinner's view at position (0 notes, 1 notebooks, 2 tags). */
    static NotesActivity start(int view) {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NotesActivity activity = Robolectric.buildActivity(NotesActivity.class, launcherIntent()).setup().get();
        pick(activity, view);
        return activity;
    }

    static void pick(NotesActivity activity, int view) {
        Spinner spinner = (Spinner) activity.getActionBar().getCustomView().findViewById(R.id.spinner_list);
        spinner.setSelection(view);
        layout(activity);
    }

    static void layout(android.app.Activity activity) {
        EditorTesting.idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** The texts shown under the given view id in the rows of the activity's list, top first. */
    static List<String> rows(android.app.Activity activity, int textId) {
        layout(activity);
        ListView list = (ListView) activity.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            out.add(t.getText().toString());
        }
        return out;
    }

    static View row(android.app.Activity activity, int position) {
        layout(activity);
        return ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(position);
    }

    /**
     * Storage as the device has it: the directory is a mounted volume. The
     * volume list is cached app-wide, so the cache made by an earlier test is dropped first.
     */
    static void mountStorage() {
        mountStorage(Environment.getExternalStorageDirectory());
    }

    static void mountStorage(File root) {
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.melrolia.storage.StorageVolumeManager.class, "instance", null);
        android.os.storage.StorageManager sm = (android.os.storage.StorageManager)
                app().getSystemService(android.content.Context.STORAGE_SERVICE);
        new File(root, ".notes").mkdirs();
        shadowOf(sm).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("sd", root, "SD",
                android.os.UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
    }

    /** Mounts the volume the app saved its notes on (it fixes its storage path once per process). */
    static void mountNotesVolume() {
        android.database.Cursor c = app().getContentResolver().query(NoteUriContract.NOTES_URI, null, "type = 0", null, null);
        c.moveToFirst();
        mountStorage(new File(c.getString(c.getColumnIndex("note"))).getParentFile().getParentFile());
        c.close();
    }

    /** A note as the scan finds it: a .note folder on storage and its notes row. */
    static long addNote(String title, long modified, long notebook) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ".notes/" + title + ".note");
        dir.mkdirs();
        Files.write(new File(dir, "content.xml").toPath(), "<office:document-content/>".getBytes());
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("note", dir.getAbsolutePath());
        values.put("created", modified);
        values.put("modified", modified);
        values.put("type", 0);
        values.put("parent", notebook);
        return insert(NoteUriContract.NOTES_URI, values);
    }

    static long addNotebook(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("note", "");
        values.put("type", 1);
        values.put("parent", 0);
        return insert(NoteUriContract.NOTES_URI, values);
    }

    static long addTag(String name, long... notes) {
        ContentValues values = new ContentValues();
        values.put("tag_name", name);
        long tag = insert(NoteUriContract.TAG_URI, values);
        for (long note : notes) {
            ContentValues rel = new ContentValues();
            rel.put("tag_id", tag);
            rel.put("note_id", note);
            insert(Uri.withAppendedPath(NoteUriContract.NOTES_URI, "tag_and_note"), rel);
        }
        return tag;
    }

    private static long insert(Uri uri, ContentValues values) {
        return Long.parseLong(app().getContentResolver().insert(uri, values).getLastPathSegment());
    }

    /** How many rows of the store match. */
    static int count(Uri uri, String selection, String... args) {
        android.database.Cursor c = app().getContentResolver().query(uri, null, selection, args, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
