/*
 * Asks each chain link in list order and stops at the first non-null fetch. It returns null when
 * the list is empty or every link returns null.
 */
package com.d.b.a.cache.chain;

import com.dataloader.store.core.api.CacheResponse;
import com.dataloader.store.core.api.ChainLink;

import java.util.List;

public class ChainLoader {
    private final List handlers;

    public ChainLoader(List handlers) {
        this.handlers = handlers;
    }

    public CacheResponse resolve() {
        CacheResponse response= null;
        for(ChainLink reqHandler: (List<ChainLink>) handlers) {
            if((response= reqHandler.fetch()) != null) {
                break;
            }
        }
        return response;
    }

}
