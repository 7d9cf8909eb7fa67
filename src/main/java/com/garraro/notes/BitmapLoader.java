/*
 * Loads note bitmaps in one of two ways. A note directory goes through NoteImage metadata from
 * NoteFiles.loadMeta. Any other path is decoded as a plain image file through a bitmap cache held
 * by the application's database helper. The factor 4 is passed on every load.
 */
package com.garraro.notes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteImage;

public class BitmapLoader {
    private Handler handler;

    public BitmapLoader(Handler handler) {
        this.handler = handler;
    }

    public BitmapLoader() {
    }

    public Bitmap loadBitmap(String path, String filename) {
        Bitmap bitmap = null;
        // Both branches are reached with decoding allowed, so a cache miss always tries to decode.
        bitmap = NoteFiles.isNoteDirectory(path) ? this.loadBitmapForPath(filename) : this.decodeBitmapFile(filename, false);
        return bitmap;
    }

    private Bitmap loadBitmapForPath(String filename) {
        Bitmap drawableForImage = null;
        if (!TextUtils.isEmpty(filename)) {
            drawableForImage = this.loadCachedBitmap(filename, false);
            String tag = this.getImageTag(filename);
            // A thumbnail load also runs for images whose tag is non-empty and does not start with
            // "R.drawable.". Its result is discarded, and the full image bitmap is still returned.
            if (!(TextUtils.isEmpty(tag) || tag.startsWith("R.drawable."))) {
                this.loadThumbnail(filename, false);
            }
        }
        return drawableForImage;
    }

    public Bitmap loadCachedBitmap(String filename, boolean skipDecoding) {
        NoteImage note = NoteFiles.loadMeta(filename);
        Bitmap bitmap = null;
        if (note != null) {
            // skipDecoding is passed through unchanged, with the same factor 4 that
            // decodeBitmapFile uses.
            bitmap = note.loadImage(filename, 4, skipDecoding);
        }
        return bitmap;
    }

    public String getImageTag(String filename) {
        NoteImage note = NoteFiles.loadMeta(filename);
        // Falls back to an empty string when no metadata is found, so callers can test the result
        // with TextUtils.isEmpty.
        String tag = "";
        if (note != null) {
            tag = note.getImageFile();
        }
        return tag;
    }

    public Bitmap loadThumbnail(String filename, boolean skipDecoding) {
        NoteImage note = NoteFiles.loadMeta(filename);
        Bitmap bitmap = null;
        if (note != null) {
            bitmap = note.loadPreview(filename, 4, skipDecoding);
        }
        return bitmap;
    }

    public Bitmap decodeBitmapFile(String filename, boolean skipDecoding) {
        // The cache is keyed by filename and the factor 4, and a recycled cached bitmap counts as
        // a miss.
        Bitmap bitmap = NotesApplication.getInstance().getDatabaseHelper().getBitmap(filename, 4);
        if (bitmap == null || bitmap.isRecycled()) {
            // With skipDecoding true, a miss is returned as found, null or recycled, and the file
            // is not read.
            if (!skipDecoding) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inSampleSize 4 keeps every fourth pixel in each dimension, e.g. a 4000x3000
                // image decodes to 1000x750, one sixteenth of the pixels.
                opts.inSampleSize = 4;
                bitmap = BitmapFactory.decodeFile(filename, opts);
                if (bitmap != null) {
                    // Only successful decodes are cached, so a null from decodeFile is retried on
                    // the next call.
                    NotesApplication.getInstance().getDatabaseHelper().putBitmap(filename, 4, bitmap);
                }
            }
        }
        return bitmap;
    }
}
