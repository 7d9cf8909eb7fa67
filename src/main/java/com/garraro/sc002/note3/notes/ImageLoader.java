/*
 * Loads bitmaps off the caller's thread and hands them back through an ImageCallback. Results go
 * through a byte-sized LRU cache shared by every instance, while each instance owns a lazily
 * created two-thread pool. A request is answered from the cache when possible. Otherwise a
 * LoadImageTask decodes the image on the pool, posts it to a CallbackHandler and stores it in the
 * cache.
 */
package com.garraro.sc002.note3.notes;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;

import com.garraro.notes.BitmapLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private ExecutorService executor;
    /**
     * Static, with a 2 × 1024 × 1024 byte budget shared by all instances. The first constructor
     * call creates it.
     */
    private static LruCache bitmapCache;

    private static void initBitmapCache() {
        if (bitmapCache == null) {
            bitmapCache = new BitmapSizeCache(2 * 1024 * 1024);
        }
    }

    public ImageLoader() {
        initBitmapCache();
    }

    private ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(2);
                }
            }
        }
        return executor;
    }


    /**
     * Keeps the first bitmap stored for a path. Later puts for the same path are ignored, and so
     * are null bitmaps.
     */
    void cacheBitmap(String path, Bitmap bitmap) {
        if (getCachedBitmap(path) == null) {
            if (bitmap != null) {
                bitmapCache.put(path, bitmap);
            }
        }
    }

    public void removeBitmap(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (bitmapCache != null) {
                if (bitmapCache.get(path) != null) {
                    bitmapCache.remove(path);
                }
            }
        }
    }

    private Bitmap getCachedBitmap(String path) {
        return (Bitmap) bitmapCache.get(path);
    }

    public void loadBitmap(final String imgPath, String thumbPath, final ImageCallback callback) {
        if (TextUtils.isEmpty(imgPath)) {
            // For an empty path the callback runs at once, on the caller's thread, with no bitmap.
            callback.onImageLoaded(null, imgPath);
        } else {
            // The handler binds to the calling thread's Looper, so loadBitmap must be called from
            // a thread that has one, and the callback runs on that thread.
            Handler handler = new CallbackHandler(this, callback, imgPath);
            Bitmap bitmap = getCachedBitmap(imgPath);
            if (bitmap != null) {
                // A cache hit is still delivered through the handler, so the callback runs later
                // rather than inside this call.
                Message msg = handler.obtainMessage();
                msg.obj = bitmap;
                handler.sendMessage(msg);
            } else {
                getExecutor().execute(new LoadImageTask(this, imgPath, thumbPath, handler));
            }
        }
    }

    /**
     * shutdownNow interrupts running decodes. Nulling the field lets the next load build a fresh
     * pool.
     */
    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    Bitmap decodeBitmap(String path, String thumbPath) {
        BitmapLoader loader = new BitmapLoader();
        return loader.loadBitmap(path, thumbPath);
    }
}
