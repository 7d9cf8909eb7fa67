// Stand-in for the data-loader library's com.dataloader.store.core.api (no published library),
// used by com.d.b.a.cache: a result, holding either an error or a value.
package com.dataloader.store.core.api;

public class ResultWrapper {
    public final Object error;
    public final Object value;

    public ResultWrapper(Object error, Object value) {
        this.error = error;
        this.value = value;
    }
}
