/*
 * Pages media through the cache-then-refresh flow of AbstractRangeRemoteHandler. A stored page is
 * returned first, then a remote-only copy fetches the same window. Only a server page at offset 0
 * replaces the stored media.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.remote.app.AppMediaRPCService;
import com.evmemex.health.remote.model.JSONRPCResponse;

import java.util.Arrays;
import java.util.List;

public class MediaHandler extends AbstractRangeRemoteHandler<CHMedia[]> {

    public MediaHandler(IRemoteServiceCallback<CHMedia[]> callback, int offset, int limit) {
        super(callback, offset, limit);
    }

    public MediaHandler(IRemoteServiceCallback<CHMedia[]> callback, int offset, int limit, boolean remoteOnly) {
        super(callback, offset, limit, remoteOnly);
    }

    @Override
    protected JSONRPCResponse<CHMedia[]> executeRemoteRoutine() {
        JSONRPCResponse<CHMedia[]> serviceResponse = executeService(new AppMediaRPCService(getRange()));
        // Later pages are returned but not saved: offset 40 with limit 20 leaves the database as
        // it is, while offset 0 clears it and stores the new first page.
        if (serviceResponse.getResult() != null && offset == 0) {
            DataBaseGateway.getInstance().clearMedia();
            DataBaseGateway.getInstance().saveMedia(Arrays.asList(serviceResponse.getResult()));
        }
        return serviceResponse;
    }

    @Override
    protected CHMedia[] executeLocalRoutine() {
        List<CHMedia> media = DataBaseGateway.getInstance().getMedia(offset, limit);
        // An empty page becomes null so the base class goes to the server.
        return media.isEmpty() ? null : media.toArray(new CHMedia[media.size()]);
    }

    @Override
    protected AbstractRangeRemoteHandler<CHMedia[]> createRemoteCall() {
        // The refresh copy keeps the callback and window and sets remoteOnly.
        return new MediaHandler(callback, offset, limit, true);
    }

}
