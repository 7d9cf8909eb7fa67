/*
 * Routes a loader result back to its owning dispatcher, which hands the data to every queued
 * waiter.
 */
package com.d.b.a.cache;

import com.dataloader.store.core.api.CacheData;
import com.dataloader.store.core.api.CacheResponse;
import com.dataloader.store.core.api.ResponseCallback;
import com.dataloader.store.core.api.ResultWrapper;

class DispatchCallback extends ResponseCallback {

    final RequestDispatcher owner;
    DispatchCallback(RequestDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ResultWrapper result) {
        // The result's value must be a CacheResponse, or this cast throws ClassCastException; the
        // owner's loader turns it into CacheData before delivery.
        CacheData _data= owner.loader.process((CacheResponse) result.value);
        owner.deliver(_data);
    }

    @Override
    public void deliver(CacheData res) {
        owner.deliver(res);
    }

}
