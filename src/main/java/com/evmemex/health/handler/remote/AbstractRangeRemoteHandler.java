/*
 * Base for paged handlers that serve a cached page first and then refresh it from the server.
 * executeRoutine asks the subclass for a local page for the offset and limit window. If one
 * exists, it is wrapped in a response marked local. postExecute then starts a remote-only copy of
 * the handler on the thread pool, and that copy is given the same callback. Without a cached page,
 * or when remoteOnly is set, the subclass's remote routine runs directly.
 */
package com.evmemex.health.handler.remote;

import android.os.AsyncTask;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.Range;

public abstract class AbstractRangeRemoteHandler<T> extends AbstractSimpleRemoteHandler<T> {

    /**
     * Page window: offset is the first row and limit is the page size; both go into the Range sent
     * to the server.
     */
    protected int offset, limit;

    /**
     * When true the cache is skipped; only the protected constructor sets it, which
     * createRemoteCall uses for the refresh copy.
     */
    protected boolean remoteOnly;

    public AbstractRangeRemoteHandler(IRemoteServiceCallback<T> callback, int offset, int limit) {
        super(callback);
        this.offset = offset;
        this.limit = limit;
    }

    protected AbstractRangeRemoteHandler(IRemoteServiceCallback<T> callback, int offset, int limit, boolean remoteOnly) {
        super(callback);
        this.offset = offset;
        this.limit = limit;
        this.remoteOnly = remoteOnly;
    }

    /**
     * Reads the static token at call time, so a token replaced by a later login is used; note that
     * Range takes limit before offset.
     */
    protected Range getRange() {
        return new Range(token, limit, offset);
    }

    @Override
    protected JSONRPCResponse<T> executeRoutine(Void... params) {
        T result = executeLocalRoutine();
        JSONRPCResponse<T> serviceResponse;
        // Subclasses return null for an empty page, so an empty cache falls through to the server.
        if (result != null && !remoteOnly) {
            serviceResponse = new JSONRPCResponse<T>();
            serviceResponse.setResult(result);
            serviceResponse.setLocal(true);
        } else {
            serviceResponse = executeRemoteRoutine();
        }
        return serviceResponse;
    }

    @Override
    protected void postExecute(JSONRPCResponse<T> response) {
        super.postExecute(response);
        // Only cached responses trigger a refresh; the remote-only copy never takes the local
        // branch, so it does not mark its own response local.
        if (response.isLocal())
            createRemoteCall().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected abstract AbstractRangeRemoteHandler<T> createRemoteCall();

    protected abstract JSONRPCResponse<T> executeRemoteRoutine();

    protected abstract T executeLocalRoutine();

}
