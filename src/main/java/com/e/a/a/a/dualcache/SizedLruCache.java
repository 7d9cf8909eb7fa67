/*
 * LRU memory cache whose capacity is measured in units from a caller-supplied calculator rather
 * than by entry count. LruCache evicts once the summed sizes exceed maxSize.
 */
package com.e.a.a.a.dualcache;

import android.support.v4.util.LruCache;

public class SizedLruCache<T> extends LruCache<String, T>{
	
	private SizeCalculator<T> sizeCalculator;

	public SizedLruCache(int maxSize, SizeCalculator<T> sizeCalculator) {
		super(maxSize);
		this.sizeCalculator = sizeCalculator;
	}
	
	@Override
	protected int sizeOf(String key, T value) {
		return sizeOfEntry(key, value);
	}

	protected int sizeOfEntry(String key, T value) {
		return sizeCalculator.measure(value);
	}
}
