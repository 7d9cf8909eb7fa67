/*
 * Two-level string-keyed cache: values go to an in-memory LRU by reference and to a disk LRU as
 * serialized strings, and reads fall back from memory to disk. Each operation checks the current
 * memory and disk policies, so which levels are touched depends on them. Disk IOExceptions are
 * logged through DualCacheLog and not rethrown.
 */
package com.e.a.a.a.dualcache;

import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;

public class DualCache<T> {

  private String cacheName;
  private int appVersion;
  private Class<T> valueClass;
  /**
   * Defaults to ENABLE_WITH_DEFAULT_SERIALIZER; CacheBuilder.edit replaces it with
   * ENABLE_WITH_REFERENCE.
   */
  private MemoryCachePolicy memoryPolicy = MemoryCachePolicy.ENABLE_WITH_DEFAULT_SERIALIZER;
  private DiskCachePolicy diskPolicy = DiskCachePolicy.ENABLE_WITH_DEFAULT_SERIALIZER;

  private LruCache<String, T> memoryCache;
  private DiskLruCache diskCache;
  private Serializer<T> serializer;

  protected DualCache(String cacheName, int appVersion, Class<T> valueClass) {
    this.cacheName = cacheName;
    this.appVersion = appVersion;
    this.valueClass = valueClass;
  }

  protected void setMemoryCache(LruCache<String, T> memoryCache) {
    this.memoryCache = memoryCache;
  }

  public MemoryCachePolicy getMemoryPolicy() {
    return memoryPolicy;
  }

  protected void setMemoryPolicy(MemoryCachePolicy memoryPolicy) {
    this.memoryPolicy = memoryPolicy;
  }

  public void put(String key, T value) {
    // Memory writes happen only under the reference policy. Disk writes happen only under the
    // custom-serializer disk policy, which stores the serialized string in entry slot 0 and
    // commits it.
    if(memoryPolicy.equals(MemoryCachePolicy.ENABLE_WITH_REFERENCE)) {
      memoryCache.put(key, value);
    }
    if(diskPolicy.equals(DiskCachePolicy.ENABLE_WITH_CUSTOM_SERIALIZER)) {
      try {
        DiskLruCache.Editor diskObj = diskCache.edit(key);
        diskObj.set(0, serializer.serialize(value));
        diskObj.commit();
      } catch (IOException e) {
        DualCacheLog.error(e);
      }
    }
  }

  public T get(String key) {
    T value = null;
    T memItem = null;

    if(memoryPolicy.equals(MemoryCachePolicy.ENABLE_WITH_DEFAULT_SERIALIZER)
            || memoryPolicy.equals(MemoryCachePolicy.ENABLE_WITH_CUSTOM_SERIALIZER)
            || memoryPolicy.equals(MemoryCachePolicy.ENABLE_WITH_REFERENCE)) {
      // Any enabled memory policy reads the memory cache; DISABLE skips it and goes straight to
      // disk.
      memItem = memoryCache.get(key);
    }

    if(memItem == null) {
      logNotInRam(key);

      String diskItem= null;
      DiskLruCache.Snapshot snap = null;
      if(diskPolicy.equals(DiskCachePolicy.ENABLE_WITH_DEFAULT_SERIALIZER)
              || diskPolicy.equals(DiskCachePolicy.ENABLE_WITH_CUSTOM_SERIALIZER)) {
        try{
          snap= diskCache.get(key);
        } catch(IOException ioe){
          DualCacheLog.error(ioe);
        }
        if(snap != null) {
          logOnDisk(key);
          try{
            // Reads slot 0, the same slot that put writes.
            diskItem = snap.getString(0);
          } catch(IOException ioe){
            DualCacheLog.error(ioe);
          }
        } else {
          logNotOnDisk(key);
        }
      }

      if(diskItem != null) {
        // Only the reference memory cache is refilled from disk; the returned value stays null
        if(memoryPolicy.equals(MemoryCachePolicy.ENABLE_WITH_REFERENCE)) {
          if(diskPolicy.equals(DiskCachePolicy.ENABLE_WITH_CUSTOM_SERIALIZER)) {
            // With both the reference and custom-serializer policies, an evicted key "a" misses on
            // the first get and is found in memory on the second.
            memoryCache.put(key, serializer.deserialize(diskItem));
          }
        }
      }
    } else {
      logInRam(key);
      // A memory hit is returned only under the reference policy; the serializer memory policies
      // yield null even on a hit.
      if(memoryPolicy.equals(MemoryCachePolicy.ENABLE_WITH_REFERENCE)) {
        value = memItem;
      }
    } 

    return value;
  }

  public void remove(String key) {
    // Removal clears every level not set to DISABLE, whichever enabled variant is active.
    if(!memoryPolicy.equals(MemoryCachePolicy.DISABLE)) {
      memoryCache.remove(key);
    }
    if(!diskPolicy.equals(DiskCachePolicy.DISABLE)) {
      try {
        diskCache.remove(key);
      } catch (IOException e) {
        DualCacheLog.error(e);
      }
    }
  }

  public void setDiskPolicy(DiskCachePolicy diskPolicy) {
    this.diskPolicy = diskPolicy;
  }

  private void logInRam(String key) {
    DualCacheLog.debug("Entry for " + key + " is in RAM.");
  }

  private void logNotInRam(String key) {
    DualCacheLog.debug("Entry for " + key + " is not in RAM.");
  }

  private void logOnDisk(String key) {
    DualCacheLog.debug("Entry for " + key + " is on disk.");
  }

  private void logNotOnDisk(String key) {
    DualCacheLog.debug("Entry for " + key + " is not on disk.");
  }

}
