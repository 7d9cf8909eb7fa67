package com.garraro.sc002.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NoteExporterTest {
    private static final int[] PAGE_SIZE = {1080, 1311};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @Test
    public void convertsAnOldFormatNoteFolderToOdf() throws IOException {
        String old = tmp.getRoot().getAbsolutePath() + File.separator + "shop.note";
        write(new File(old, "index.xml"), "<Note title=\"Groceries\" timestamp=\"1400000000000\" templateid=\"Notebook_8\""
                + " editFrameWidth=\"1080\" editFrameHeight=\"1311\" editLineHeight=\"0\" editRotateSize=\"0\">"
                + "<Page index=\"0\" description=\"p1.xml\"/><Page index=\"1\" description=\"p2.xml\"/></Note>");
        write(new File(old, "pages/p1.xml"), "<Page background=\"\" templateid=\"\"/>");
        write(new File(old, "pages/p2.xml"), "<Page background=\"\" templateid=\"\">"
                + "<Component type=\"2\" x=\"100\" y=\"200\" w=\"300\" h=\"150\" color=\"-16777216\">milk</Component></Page>");
        write(new File(old, "content.xml"), "<Contents><Content>eggs</Content><Content>bread</Content></Contents>");

        assertEquals(old + "_odf", openFromList(old, "Groceries"));
        NoteFile loaded = NoteFiles.openNoteFile(old + "_odf", PAGE_SIZE);
        assertEquals("Groceries", loaded.getTitle());
        assertEquals(2, loaded.getPageCount());
        assertEquals("eggs", loaded.getPage(0).getText().toString());
        assertEquals("bread", loaded.getPage(1).getText().toString());
        NoteItem item = (NoteItem) loaded.getPage(1).getItems().get(0);
        assertEquals(NoteObjectType.NOTE_TEXT_BOX, item.getObjectType());
        assertEquals("milk", item.getItemText().toString());
        assertEquals(100f, item.getBoundsArray()[0], 0.01f);
        assertFalse("the old folder goes once its copy is saved", new File(old).exists());
    }

    @Test
    public void aFailedConversionLeavesTheRowOnTheOldFolder() throws IOException {
        String old = tmp.getRoot().getAbsolutePath() + File.separator + "lost.note";
        // index.xml lists a second page whose file is gone
        write(new File(old, "index.xml"), "<Note title=\"Lost\" timestamp=\"1400000000000\" templateid=\"Notebook_8\""
                + " editFrameWidth=\"1080\" editFrameHeight=\"1311\" editLineHeight=\"0\" editRotateSize=\"0\">"
                + "<Page index=\"0\" description=\"p1.xml\"/><Page index=\"1\" description=\"p2.xml\"/></Note>");
        write(new File(old, "pages/p1.xml"), "<Page background=\"\" templateid=\"\"/>");
        write(new File(old, "content.xml"), "<Contents><Content>eggs</Content><Content>bread</Content></Contents>");

        assertEquals("the row keeps the old folder when its copy could not be made", old, openFromList(old, "Lost"));
    }

    /** Adds the note's row and opens it from the list; the editor converts an old-format copy. Returns the row's folder. */
    private static String openFromList(String folder, String title) {
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("note", folder);
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = app.getContentResolver().insert(NoteUriContract.NOTES_URI, row);

        // opened from the list, the editor finds the old format and converts a copy (CreateOdfCopyTask)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent open = new Intent(Intent.ACTION_VIEW, uri).setClass(app, NoteViewEditorActivity.class);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(NoteViewEditorActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = app.getContentResolver().query(uri, new String[] {"note"}, null, null, null);
        c.moveToFirst();
        String note = c.getString(0);
        c.close();
        return note;
    }
}
