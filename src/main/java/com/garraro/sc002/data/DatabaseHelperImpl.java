package com.garraro.sc002.data;

import android.graphics.Bitmap;

import com.e.a.a.a.dualcache.CacheBuilder;
import com.e.a.a.a.dualcache.DualCache;
import com.e.a.a.a.dualcache.SizeCalculator;

import java.io.File;

/**
 * {@link DatabaseHelper} on a RAM-only DualCache bounded by the bitmaps' byte counts.
 */
public class DatabaseHelperImpl implements DatabaseHelper {

    private final DualCache<Bitmap> cache;

    public DatabaseHelperImpl(int bytes) {
        cache = new CacheBuilder<Bitmap>("bitmaps", 1, Bitmap.class)
                .edit(bytes, new SizeCalculator<Bitmap>() {
                    @Override
                    public int measure(Bitmap bitmap) {
                        return bitmap.getByteCount();
                    }
                })
                .noDisk();
    }

    private static String key(String path) {
        File file = new File(path);
        return file.getAbsolutePath() + file.lastModified() + file.length();
    }

    @Override
    public Bitmap getBitmap(String path) {
        return cache.get(key(path));
    }

    @Override
    public Bitmap getBitmap(String path, int sampleSize) {
        return cache.get(key(path) + "_" + sampleSize);
    }

    @Override
    public void putBitmap(String path, Bitmap bitmap) {
        cache.put(key(path), bitmap);
    }

    @Override
    public void putBitmap(String path, int sampleSize, Bitmap bitmap) {
        cache.put(key(path) + "_" + sampleSize, bitmap);
    }

    @Override
    public void replaceKey(String oldKey, String newKey) {
        Bitmap bitmap = cache.get(oldKey);
        if (bitmap != null) {
            cache.remove(oldKey);
            cache.put(newKey, bitmap);
        }
    }
}
