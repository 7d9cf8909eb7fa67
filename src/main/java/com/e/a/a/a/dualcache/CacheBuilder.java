/*
 * Creates a DualCache, and in edit switches it to reference memory caching backed by a
 * size-limited LRU whose entry sizes come from the given calculator.
 */
package com.e.a.a.a.dualcache;

public class CacheBuilder<T> {

	private DualCache<T> dualCache;

	public CacheBuilder(String cacheName, int appVersion, Class<T> valueClass){
		dualCache = new DualCache<T>(cacheName, appVersion, valueClass);
	}
	
	public CacheSetup<T> edit(int size, SizeCalculator<T> sizeCalculator){
	  dualCache.setMemoryPolicy(MemoryCachePolicy.ENABLE_WITH_REFERENCE);
		dualCache.setMemoryCache(new SizedLruCache<T>(size, sizeCalculator));
		return new CacheSetup<T>(dualCache);
	}

}
