package com.garraro.sc002.data;

import android.graphics.Bitmap;

/**
 * The process-wide bitmap cache (NotesApplication.getDatabaseHelper()). Entries are keyed by the
 * file path, its last-modified time and length, plus the sample size where one is given.
 */
public interface DatabaseHelper {

    Bitmap getBitmap(String path);

    Bitmap getBitmap(String path, int sampleSize);

    void putBitmap(String path, Bitmap bitmap);

    void putBitmap(String path, int sampleSize, Bitmap bitmap);

    /** Moves an entry from one full key (path + lastModified + length) to another. */
    void replaceKey(String oldKey, String newKey);
}
