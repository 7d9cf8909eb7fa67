package com.garraro.sc002.note3.notes;

import android.graphics.Bitmap;

public interface ImageCallback {
    /**
     * The bitmap may be null, and the shown callers always pass null for imagePath.
     */
    public void onImageLoaded(Bitmap bitmap, String imagePath);
}
