package com.e.a.a.a.dualcache;

/**
 * Second step of {@link CacheBuilder}: chooses the disk level of the cache being built.
 */
public class CacheSetup<T> {

	private DualCache<T> dualCache;

	public CacheSetup(DualCache<T> dualCache) {
		this.dualCache = dualCache;
	}

	/**
	 * Keeps the cache in RAM only.
	 */
	public DualCache<T> noDisk() {
		dualCache.setDiskPolicy(DiskCachePolicy.DISABLE);
		return dualCache;
	}
}
