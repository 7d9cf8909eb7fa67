package com.garraro.sc002.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class NoteScanServiceTest {

    /** A .note folder written on a volume gets one notes row, and the scan announces its end. */
    @Test
    public void rescanFindsANoteFolderOnDisk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Files.createTempDirectory("volume").toFile();
        File note = new File(root, ".notes/Trip.note");
        note.mkdirs();
        Files.write(new File(note, "content.xml").toPath(), new byte[10]);
        new File(root, ".notes/readme.txt").createNewFile();
        StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("v", root, "Volume",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());

        Intent intent = new Intent(app, NoteScanService.class).setAction("melrolia.intent.action.REFRESH_NOTE_LIBRARY");
        NoteScanService service = Robolectric.buildIntentService(NoteScanService.class, intent).create().get();
        service.onHandleIntent(intent);
        service.onHandleIntent(intent);

        Cursor c = app.getContentResolver().query(NoteUriContract.CONTENT_URI, null, "type = 0", null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Trip", c.getString(c.getColumnIndex("title")));
        assertEquals(note.getAbsolutePath(), c.getString(c.getColumnIndex("note")));
        assertEquals(10, c.getLong(c.getColumnIndex("memory")));
        c.close();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.melrolia.intent.action.database_scan_complete", sent.get(sent.size() - 1).getAction());
    }
}
