// Stand-in for the data-loader library's com.dataloader.store.core.api (no published library),
// used by com.d.b.a.cache: one link of a cache chain.
package com.dataloader.store.core.api;

public interface ChainLink {
    CacheResponse fetch();
}
