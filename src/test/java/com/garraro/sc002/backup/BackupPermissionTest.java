package com.garraro.sc002.backup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garraro.sc002.permission.StoragePermissionActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackupPermissionTest {
    /** Without storage permission the service asks through StoragePermissionActivity and waits until it closes. */
    @Test
    public void waitsForPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File backup = new File(Files.createTempDirectory("b").toFile(), "notes.zip");
        final Intent b = new Intent(NotesBackupRestoreService.ACTION_BACKUP).putExtra("path", backup.getPath());
        final NotesBackupRestoreService s = Robolectric.buildIntentService(NotesBackupRestoreService.class, b).create().get();
        Thread t = new Thread(() -> s.onHandleIntent(b));
        t.start();
        Intent asked = null;
        for (int i = 0; i < 50 && asked == null; i++) { Thread.sleep(50); asked = shadowOf(app).getNextStartedActivity(); }
        assertEquals(StoragePermissionActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(t.isAlive());
        ActivityController<StoragePermissionActivity> c = Robolectric.buildActivity(StoragePermissionActivity.class, asked).create();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        c.get().onRequestPermissionsResult(0, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(c.get().isFinishing());
        c.destroy();
        t.join(5000);
        assertFalse(t.isAlive());
        assertTrue(backup.exists());
    }
}
