/*
 * Coordinates one load for many waiting callbacks. A response is processed and delivered, a null
 * response retries while callbacks are queued, and deliver and fail both drain the whole queue.
 */
package com.d.b.a.cache;

import com.dataloader.store.core.api.CacheData;
import com.dataloader.store.core.api.CacheError;
import com.dataloader.store.core.api.CacheResponse;
import com.dataloader.store.core.api.RequestExecutor;
import com.dataloader.store.core.api.ResponseCallback;
import com.dataloader.store.core.api.ResultWrapper;
import com.d.b.a.cache.chain.ChainLoader;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

class RequestDispatcher {

    final RequestExecutor loader;
    /**
     * Concurrent queue of ResponseCallback objects, each polled off as it is served.
     */
    final Queue waiters;
    /**
     * Starts true and is cleared by deliver, fail, or a null response with no waiters left.
     */
    final AtomicBoolean active;
    private final ChainLoader parent;

    RequestDispatcher(RequestExecutor loader, ChainLoader parent) {
        this.loader= loader;
        this.parent = parent;
        waiters= new ConcurrentLinkedQueue();
        active = new AtomicBoolean(true);
        // active is now true
    }


    synchronized void dispatch(CacheResponse res) {
        if (null != res) {
            deliver(loader.process(res));
        } else if(waiters.size()> 0) {
            dispatchNext();
        }else {
            active.set(false);
            // active is now false
        }
    }

    void dispatchNext() {
        loader.load(createCallback());
    }

    /**
     * Every waiter gets a ResultWrapper holding the error and a null value, and the queue ends
     * empty.
     */
    synchronized void fail(CacheError err) {
        active.set(false);
        while(!waiters.isEmpty()) {
            ((ResponseCallback)waiters.poll()).onResult(new ResultWrapper(err, null));
        }
    }

    synchronized void deliver(final CacheData res) {
        active.set(false);
        while(!waiters.isEmpty()) {
            ((ResponseCallback)waiters.poll()).deliver(res);
        }
    }

    ResponseCallback createCallback() {
        return new DispatchCallback(this);
    }

}
