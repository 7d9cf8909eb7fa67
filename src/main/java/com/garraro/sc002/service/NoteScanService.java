package com.garraro.sc002.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.garraro.sc002.provider.NoteUriContract;
import com.melrolia.storage.StorageVolume;
import com.melrolia.storage.StorageVolumeManager;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Started with melrolia.intent.action.REFRESH_NOTE_LIBRARY: adds a notes row for every .note folder
 * in the .notes folder of each storage volume that has none yet, then broadcasts
 * com.melrolia.intent.action.database_scan_complete.
 */
public class NoteScanService extends IntentService {

    public NoteScanService() {
        super("NoteScanService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ContentResolver resolver = getContentResolver();
        for (StorageVolume volume : StorageVolumeManager.getInstance(this).getVolumes()) {
            File[] dirs = new File(volume.getPath(), ".notes").listFiles();
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                if (dir.isDirectory() && dir.getName().endsWith(".note")) {
                    addNote(resolver, dir);
                }
            }
        }
        sendBroadcast(new Intent("com.melrolia.intent.action.database_scan_complete"));
    }

    private static void addNote(ContentResolver resolver, File dir) {
        String path = dir.getAbsolutePath();
        Cursor c = resolver.query(NoteUriContract.CONTENT_URI, new String[] { "_id" }, "note = ?",
                new String[] { path }, null);
        try {
            if (c.getCount() > 0) {
                return;
            }
        } finally {
            c.close();
        }
        String name = dir.getName();
        ContentValues values = new ContentValues();
        values.put("title", name.substring(0, name.length() - ".note".length()));
        values.put("note", path);
        values.put("created", dir.lastModified());
        values.put("modified", dir.lastModified());
        values.put("memory", FileUtils.sizeOfDirectory(dir));
        values.put("type", 0);
        values.put("parent", 0);
        resolver.insert(NoteUriContract.CONTENT_URI, values);
    }
}
