package com.garraro.sc002.note3.notes;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Sizes LRU entries by bitmap bytes, row bytes times height, so maxSize is a byte budget. For
 * example, a 100x100 ARGB_8888 bitmap costs 400 × 100 = 40,000.
 */
class BitmapSizeCache extends LruCache{

    BitmapSizeCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(Object key, Object value) {

        return sizeOfBitmap((String)key, (Bitmap)value);
    }


    protected int sizeOfBitmap(String path, Bitmap bitmap){
        int byteCount = bitmap.getRowBytes() * bitmap.getHeight();
        return byteCount;
    }

}
