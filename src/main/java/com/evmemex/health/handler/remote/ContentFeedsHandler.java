/*
 * Pages content feed items through the cache-then-refresh flow of AbstractRangeRemoteHandler. A
 * stored page is returned first, then a remote-only copy fetches the same window. Only a server
 * page at offset 0 replaces the stored feed.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.remote.app.AppContentFeedsRPCService;
import com.evmemex.health.remote.model.JSONRPCResponse;

import java.util.Arrays;
import java.util.List;

public class ContentFeedsHandler extends AbstractRangeRemoteHandler<CHFeed[]> {

    public ContentFeedsHandler(IRemoteServiceCallback<CHFeed[]> callback, int offset, int limit) {
        super(callback, offset, limit);
    }

    public ContentFeedsHandler(IRemoteServiceCallback<CHFeed[]> callback, int offset, int limit, boolean remoteOnly) {
        super(callback, offset, limit, remoteOnly);
    }

    @Override
    protected JSONRPCResponse<CHFeed[]> executeRemoteRoutine() {
        JSONRPCResponse<CHFeed[]> serviceResponse = executeService(new AppContentFeedsRPCService(getRange()));
        // Pages after the first are returned but not saved: offset 20 with limit 20 leaves the
        // database untouched, while offset 0 clears the feed table and stores the new first page.
        if (serviceResponse.getResult() != null && offset == 0) {
            DataBaseGateway.getInstance().clearContentFeeds();
            DataBaseGateway.getInstance().saveContentFeed(Arrays.asList(serviceResponse.getResult()));
        }
        return serviceResponse;
    }

    @Override
    protected CHFeed[] executeLocalRoutine() {
        List<CHFeed> feed = DataBaseGateway.getInstance().getContentFeed(offset, limit);
        // An empty page becomes null so the base class goes to the server.
        return feed.isEmpty() ? null : feed.toArray(new CHFeed[feed.size()]);
    }

    @Override
    protected AbstractRangeRemoteHandler<CHFeed[]> createRemoteCall() {
        // The refresh copy keeps the same callback, offset and limit but sets remoteOnly.
        return new ContentFeedsHandler(callback, offset, limit, true);
    }

}
