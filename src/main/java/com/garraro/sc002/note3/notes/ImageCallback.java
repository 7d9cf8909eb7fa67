package com.garraro.sc002.note3.notes;

import android.graphics.Bitmap;

public interface ImageCallback {
    /**
     * The bitmap may be null; imagePath is the path that was asked for.
     */
    public void onImageLoaded(Bitmap bitmap, String imagePath);
}
