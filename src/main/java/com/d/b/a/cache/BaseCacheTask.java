/*
 * Holds the shared dependencies a cache task works with: a configuration, an executor for
 * background work, an Android handler, and the request dispatcher. Subclasses pass all four
 * through this constructor and cannot reassign them.
 */
package com.d.b.a.cache;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

abstract class BaseCacheTask {

    protected final CacheConfig config;
    protected final ExecutorService executor;
    protected final Handler handler;
    protected final RequestDispatcher chain;

    public BaseCacheTask(
            CacheConfig config,
            ExecutorService executor,
            Handler handler,
            RequestDispatcher chain) {
        this.config= config;
        this.executor= executor;
        this.handler= handler;
        this.chain= chain;
    }

}
