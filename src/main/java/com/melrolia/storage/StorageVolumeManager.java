/*
 * Lists storage volumes and reads a mount point's state through StorageManager methods found by
 * reflection. One shared instance holds the StorageManager, and each call looks up its method
 * again. A missing method or a failed invocation yields an empty array or null rather than an
 * exception.
 */
package com.melrolia.storage;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageVolumeManager {

    private StorageManager storageManager;

    private static StorageVolumeManager instance = null;

    private StorageVolumeManager(Context context) {
        storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; once it exists, the
     * context passed in later calls is ignored.
     */
    public static synchronized StorageVolumeManager getInstance(
            Context context) {
        if (context == null) {
            throw new NullPointerException("application can't be null");
        }
        if (instance == null) {
            // The application context is kept so the singleton does not hold an activity alive.
            instance = new StorageVolumeManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Wraps each raw object from getVolumeList in a StorageVolume; when the method is missing or
     * fails, an empty array is returned instead of null.
     */
    public StorageVolume[] getVolumes() {
        Method method = findGetVolumeListMethod();
        Object[] rawArray = invokeForArray(method);
        StorageVolume[] volumes = null;
        if (rawArray == null) {
            volumes = new StorageVolume[] {};
        } else {
            volumes = new StorageVolume[rawArray.length];
            for (int i = 0; i < volumes.length; i++) {
                volumes[i] = new StorageVolume(rawArray[i]);
            }
        }
        return volumes;
    }

    private Method findGetVolumeListMethod() {
        Method method = null;
        try {
            method = storageManager.getClass().getMethod("getVolumeList");
        } catch (NoSuchMethodException e) {
            // target method may not exist
        }
        return method;
    }

    private Object[] invokeForArray(Method method) {
        Object[] array = null;
        if (method != null) {
            try {
                array = (Object[]) method.invoke(storageManager);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                // invocation failed
            }
        }
        return array;
    }

    /**
     * Returns null when getVolumeState is missing or its invocation fails.
     */
    public String getVolumeState(String mountPoint) {
        Method method = findGetVolumeStateMethod();
        return (String) invokeMethod(method, mountPoint);
    }

    private Method findGetVolumeStateMethod() {
        Method method = null;
        try {
            method = storageManager.getClass().getMethod("getVolumeState",
                    String.class);
        } catch (NoSuchMethodException e) {
            // target method may not exist
        }
        return method;
    }

    /**
     * Any invocation exception is swallowed and null is returned.
     */
    private Object invokeMethod(Method method, Object... args) {
        Object obj = null;
        if (method != null) {
            try {
                obj = method.invoke(storageManager, args);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                // invocation failed
            }
        }
        return obj;
    }
}
