/*
 * Adds two in-memory LRU caches to the shared task state. The raw LruCache counts each entry as
 * size one, so each holds at most 20 entries.
 */
package com.d.b.a.cache;

import android.os.Handler;
import android.support.v4.util.LruCache;

import java.util.concurrent.ExecutorService;

class MemoryCacheTask extends BaseCacheTask {
    final LruCache memoryCache = new LruCache(20);
    final LruCache referenceCache = new LruCache(20);
    MemoryCacheTask(
            CacheConfig config,
            ExecutorService executor,
            Handler handler,
            RequestDispatcher chain) {
        super(config, executor, handler, chain);
    }


}
