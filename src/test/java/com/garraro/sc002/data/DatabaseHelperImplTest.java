package com.garraro.sc002.data;

import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;

import com.garraro.notes.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperImplTest {

    private static File writePng(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A page picture or thumbnail rewritten at the same path is decoded again, not served stale
     * from the app's cache (its keys hold the file's time and size).
     */
    @Test
    public void rewrittenFileIsNotServedFromTheCache() throws Exception {
        File file = writePng(File.createTempFile("page", ".png"));
        BitmapLoader loader = new BitmapLoader();
        Bitmap first = loader.decodeBitmapFile(file.getPath(), false);
        file.setLastModified(file.lastModified() + 5000);
        assertNotSame(first, loader.decodeBitmapFile(file.getPath(), false));
    }
}
