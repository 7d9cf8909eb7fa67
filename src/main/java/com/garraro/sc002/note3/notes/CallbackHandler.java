package com.garraro.sc002.note3.notes;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
    private final ImageCallback callback;
    final ImageLoader imageLoader;
    private final String path;

    CallbackHandler(ImageLoader imageLoader, ImageCallback callback, String path) {
        this.imageLoader = imageLoader;
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Reports the path that was asked for. A failed decode arrives as a null bitmap.
        callback.onImageLoaded((Bitmap)msg.obj, path);
    }
}
