package com.melrolia.storage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps a platform volume object of unknown class and calls its methods by name through
 * reflection.
 */
public class StorageVolume {

    private static final String TAG = StorageVolume.class.getSimpleName();

    private Object volumeObject;

    public StorageVolume(Object volume) {
        volumeObject = volume;
    }

    /**
     * Returns the mount point at which the volume is mounted.
     * 
     * @return the mount point at which the volume is mounted
     */
    public String getPath() {
        Method method = findMethod("getPath");
        String path = invokeForString(method);
        // An empty string instead of null lets callers compare or concatenate without a null
        // check.
        if (path == null) {
            path = "";
        }
        return path;
    }

    private Method findMethod(String name, Class... parameterTypes) {
        Method method = null;
        try {
            method = volumeObject.getClass().getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            // target method may not exist
        }
        return method;
    }

    /**
     * Returns the storage id of the volume.
     * 
     * @return the storage id of the volume
     */
    public int getStorageId() {
        Method method = findMethod("getStorageId");
        // Returns -1 when getStorageId is missing or the call fails.
        int storageId = invokeForInt(method);
        return storageId;
    }

    private int invokeForInt(Method method) {
        int result = -1;
        if (method != null) {
            try {
                // The cast unboxes the result, so it expects an Integer.
                result = (Integer) method.invoke(volumeObject);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                // invocation failed
            }
        }
        return result;
    }

    private String invokeForString(Method method) {
        String result = null;
        if (method != null) {
            try {
                result = (String) method.invoke(volumeObject);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                // invocation failed
            }
        }
        return result;
    }

}
