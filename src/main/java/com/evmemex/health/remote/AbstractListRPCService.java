/*
 * Base for paged list calls; it keeps a Range, the parameter type of the list requests in
 * IRPCService.
 */
package com.evmemex.health.remote;

import com.evmemex.health.remote.model.Range;

public abstract class AbstractListRPCService<T> extends AbstractRPCService<T> {

    protected Range range;

    public AbstractListRPCService(Range range) {
        this.range = range;
    }
}
