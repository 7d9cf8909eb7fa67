/*
 * Decodes one image on a pool thread through ImageLoader.decodeBitmap, passing both the image and
 * thumbnail paths, and posts the result to that request's handler.
 */
package com.garraro.sc002.note3.notes;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class LoadImageTask implements Runnable {
    private final String path;
    private final String alternatePath;
    private final Handler handler;
    final ImageLoader imageLoader;

    LoadImageTask(ImageLoader imageLoader, String path, String thumbPath, Handler callbackHandler) {
        this.imageLoader = imageLoader;
        this.path = path;
        this.alternatePath = thumbPath;
        this.handler = callbackHandler;
    }

    @Override
    public void run() {
        Bitmap bitmap = imageLoader.decodeBitmap(path, alternatePath);
        Message msg = handler.obtainMessage();
        msg.obj = bitmap;
        // The bitmap is posted before it is cached, and a null result is posted but never cached,
        // so a later request for the same path decodes again.
        handler.sendMessage(msg);
        if (bitmap != null) {
            imageLoader.cacheBitmap(path, bitmap);
        }
    }
}
