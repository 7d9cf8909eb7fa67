/*
 * Resolves the default storage path. It first tries a vendor StorageManagerEx class, then a
 * getDefaultPath method on the platform StorageManager, both found by reflection, and finally
 * falls back to the external storage directory. The constructor settles which source is used, and
 * getPath only reads from it.
 */
package com.melrolia.storage;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.Method;

public class DefaultStoragePath {
    private static final String TAG = DefaultStoragePath.class.getSimpleName();

    private Object storageManagerEx;
    private Method getDefaultPathMethod;

    private String fallbackPath = null;

    /**
     * Each step runs only if the previous one threw; when the vendor class is absent, for example,
     * ClassNotFoundException moves on to the StorageManager lookup.
     */
    public DefaultStoragePath(Context context) {
        try {
            Class<?> storageManagerExClass = Class
                    .forName("com.mediatek.storage.StorageManagerEx");
            storageManagerEx = storageManagerExClass.newInstance();
            getDefaultPathMethod = storageManagerExClass
                    .getMethod("getDefaultPath");
        } catch (Exception e1) {
            try {
                StorageManager sm = (StorageManager) context
                        .getSystemService(Context.STORAGE_SERVICE);
                storageManagerEx = sm;
                Class<?> smClass = sm.getClass();
                getDefaultPathMethod = smClass.getMethod("getDefaultPath");
            } catch (Exception e2) {
                fallbackPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
            }
        }
    }

    public String getPath() {
        String result = null;
        // A non-null fallbackPath means neither reflective method was found, so no invocation is
        // tried.
        if (fallbackPath != null) {
            result = fallbackPath;
        } else {
            try {
                result = (String) getDefaultPathMethod
                        .invoke(storageManagerEx);
            } catch (Exception e) {
                Log.e(TAG, "IMPOSSIBLE, invoke fail.");
            }
        }
        return result;
    }
}
