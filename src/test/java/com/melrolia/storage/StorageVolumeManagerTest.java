package com.melrolia.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StorageVolumeManagerTest {

    /** Library scan and search walk the mounted volumes that this manager reports. */
    @Test
    public void reportsEachMountedVolumeWithItsPath() {
        Context context = RuntimeEnvironment.getApplication();
        StorageManager storageManager = context.getSystemService(StorageManager.class);
        File root = new File(context.getFilesDir(), "sdcard");
        shadowOf(storageManager).addStorageVolume(new android.os.storage.StorageVolume("sd", root, root,
                "SD card", true, true, true, false, false, 0, UserHandle.CURRENT, null, "sd", "mounted"));

        StorageVolume[] volumes = StorageVolumeManager.getInstance(context).getVolumes();

        assertEquals(1, volumes.length);
        assertEquals(root.getPath(), volumes[0].getPath());
    }
}
