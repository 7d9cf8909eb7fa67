package com.garraro.sc002.note3.notes;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
    private final ImageCallback callback;
    final ImageLoader imageLoader;

    CallbackHandler(ImageLoader imageLoader, ImageCallback callback) {
        this.imageLoader = imageLoader;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Always reports a null image path. A failed decode arrives as a null bitmap.
        callback.onImageLoaded((Bitmap)msg.obj, null);
    }
}
