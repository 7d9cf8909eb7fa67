package com.garraro.sc002.data;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.garraro.notes.BitmapLoader;
import com.garraro.notes.NotesApplication;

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

    /** An image decoded once comes back from the app's cache on the next load. */
    @Test
    public void cachedBitmapComesBack() throws Exception {
        File file = writePng(File.createTempFile("page", ".png"));
        BitmapLoader loader = new BitmapLoader();
        Bitmap first = loader.decodeBitmapFile(file.getPath(), false);
        assertNotNull(first);
        assertSame(first, loader.decodeBitmapFile(file.getPath(), true));
        assertSame(first, NotesApplication.getInstance().getDatabaseHelper().getBitmap(file.getPath(), 4));
    }

    /** Keys hold the file's time and size: a file changed since is decoded again, not served stale. */
    @Test
    public void rewrittenFileIsNotServedFromTheCache() throws Exception {
        File file = writePng(File.createTempFile("page", ".png"));
        BitmapLoader loader = new BitmapLoader();
        Bitmap first = loader.decodeBitmapFile(file.getPath(), false);
        file.setLastModified(file.lastModified() + 5000);
        assertNotSame(first, loader.decodeBitmapFile(file.getPath(), false));
    }
}
