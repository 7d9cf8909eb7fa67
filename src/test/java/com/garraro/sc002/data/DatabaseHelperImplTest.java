package com.garraro.sc002.data;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHelperImplTest {

    /** A bitmap put under a path and sample size comes back for the same pair only. */
    @Test
    public void cachedBitmapComesBack() throws Exception {
        File file = File.createTempFile("page", ".png");
        DatabaseHelper cache = new DatabaseHelperImpl(10 * 1024 * 1024);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cache.putBitmap(file.getPath(), 4, bitmap);
        assertSame(bitmap, cache.getBitmap(file.getPath(), 4));
        assertNull(cache.getBitmap(file.getPath(), 2));
        assertNull(cache.getBitmap(file.getPath()));
    }

    /** BitmapDiskCache: the .tempcache entry is found under the final file once replaceKey moved it. */
    @Test
    public void replaceKeyMovesTheTempEntry() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        File tmp = new File(dir, "thumb.png.tempcache");
        File done = new File(dir, "thumb.png");
        Files.write(tmp.toPath(), new byte[] { 1, 2, 3 });
        DatabaseHelper cache = new DatabaseHelperImpl(10 * 1024 * 1024);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cache.putBitmap(tmp.getPath(), bitmap);
        Files.write(done.toPath(), new byte[] { 1, 2, 3, 4 });
        cache.replaceKey(tmp.getAbsolutePath() + tmp.lastModified() + tmp.length(),
                done.getAbsolutePath() + done.lastModified() + done.length());
        assertSame(bitmap, cache.getBitmap(done.getPath()));
    }
}
