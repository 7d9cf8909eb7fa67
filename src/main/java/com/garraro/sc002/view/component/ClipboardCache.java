/*
 * A process-wide static clipboard that holds snapshots of copied note items, with a scaled preview
 * bitmap for each in a parallel list. The public addItem wraps an item in a snapshot; the private
 * overload evicts the oldest entry when full, and renderAndStore appends the preview, recycling
 * the oldest bitmap on eviction. Index i of the bitmaps matches index i of the items as long as
 * every add goes through addItem. clear deletes each snapshot's file and empties both lists.
 */
package com.garraro.sc002.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.garraro.notes.R;
import com.garraro.sc002.model.NoteItem;

import java.util.ArrayList;
import java.util.List;

public class ClipboardCache {
    private static ClipboardCache instance = null;
    private static List items = null;
    private static List bitmaps = new ArrayList();

    private ClipboardCache() {
    }

    static {
        if (instance == null) {
            instance = new ClipboardCache();
        }
        if (items == null) {
            items = new ArrayList();
        }
    }

    public static void clear() {
        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            ObjectSnapshot snapshot = (ObjectSnapshot) items.get(i);
            // Each snapshot's file is deleted before the list is emptied, so cleared entries leave
            // no temp copies behind.
            snapshot.deleteFile();
        }

        items.clear();
        bitmaps.clear();
    }

    // Keeps at most 15 entries; once full, the oldest one is dropped.
    private static void addItem(ObjectSnapshot snapshot, Bitmap content, Context context) {
        if (items == null) {
            items = new ArrayList();
        }
        if (items.size() < 15) {
            items.add(snapshot);
            // With room left the preview is only appended, keeping it at the same index as its
            // snapshot.
            renderAndStore(snapshot, content, context, false);
        }
        else {
            ObjectSnapshot oldest = (ObjectSnapshot) items.remove(0);
            items.add(snapshot);
            // The oldest temp copy goes too, unless a newer snapshot of the same source shares it.
            boolean shared = false;
            for (int i = 0; i < items.size(); i++) {
                // The check also covers the snapshot just added, so a fresh copy of the same
                // source keeps the file alive.
                shared |= ((ObjectSnapshot) items.get(i)).sharesFile(oldest);
            }
            if (!shared) {
                oldest.deleteFile();
            }
            renderAndStore(snapshot, content, context, true);
        }
    }

    public static void addItem(NoteItem item, Bitmap content, Context context) {
        ObjectSnapshot snapshot = new ObjectSnapshot(item);
        addItem(snapshot, content, context);
    }

    public static ObjectSnapshot getItem(int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return (ObjectSnapshot) items.get(index);
    }

    public static int size() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    // Scales the object's image to the clipboard item size; with reset the oldest bitmap is recycled and replaced.
    public static void renderAndStore(ObjectSnapshot snapshot, Bitmap bitmap, Context context, Boolean reset) {
        int width = (int) snapshot.getWidth();
        int height = (int) snapshot.getHeight();

        float dimension = context.getResources().getDimension(R.dimen.clipboard_item_size);
        // The larger factor is used, so the shorter side reaches the item size; e.g. item size 100
        // and a 200x50 object give xKey 0.5 and yKey 2, so the scale is 2 and the preview is
        // 400x100.
        float xKey = dimension / width;
        float yKey = dimension / height;
        Matrix matrix = new Matrix();
        if (xKey > yKey) {
            matrix.postScale(xKey, xKey);
        }
        else {
            matrix.postScale(yKey, yKey);
        }

        // Clamped to the source bitmap, because createBitmap throws when the region reaches past
        // the source.
        width = width > bitmap.getWidth() ? bitmap.getWidth() : width;
        height = height > bitmap.getHeight() ? bitmap.getHeight() : height;
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        if (reset) {
            // Only reached when the clipboard is full, so index 0 is the oldest preview, the one
            // whose snapshot addItem just removed.
            Bitmap tmp = (Bitmap) bitmaps.get(0);
            if (tmp != null) {
                tmp.recycle();
            }
            bitmaps.remove(0);
            bitmaps.add(b);
        }
        else {
            bitmaps.add(b);
        }
    }

    public static List getBitmaps() {
        if (bitmaps == null) {
            return null;
        }
        return bitmaps;
    }
}
