package com.e.a.a.a.dualcache;

/**
 * Chooses whether and how DualCache keeps entries on disk. DualCache starts with
 * ENABLE_WITH_DEFAULT_SERIALIZER.
 */
public enum DiskCachePolicy {

  /**
   * Store data to disk.
   */
  ENABLE_WITH_DEFAULT_SERIALIZER,

  /**
   * Store data in disk using a custom serializer.
   */
  ENABLE_WITH_CUSTOM_SERIALIZER,

  /**
	 * Deactivates disk caching.
	 */
	DISABLE;
  
}
