// Stand-in for the data-loader library's com.dataloader.store.core.api (no published library),
// used by com.d.b.a.cache: loads a response and turns it into data.
package com.dataloader.store.core.api;

public interface RequestExecutor {
    CacheData process(CacheResponse response);

    void load(ResponseCallback callback);
}
