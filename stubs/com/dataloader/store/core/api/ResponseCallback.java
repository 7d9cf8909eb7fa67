// Stand-in for the data-loader library's com.dataloader.store.core.api (no published library),
// used by com.d.b.a.cache: receives a load's result or its data.
package com.dataloader.store.core.api;

public abstract class ResponseCallback {
    public abstract void onResult(ResultWrapper result);

    public abstract void deliver(CacheData data);
}
