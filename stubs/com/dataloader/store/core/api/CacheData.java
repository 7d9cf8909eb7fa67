// Stand-in for the data-loader library's com.dataloader.store.core.api (no published library),
// used by com.d.b.a.cache: an opaque Data type.
package com.dataloader.store.core.api;

public interface CacheData {
}
