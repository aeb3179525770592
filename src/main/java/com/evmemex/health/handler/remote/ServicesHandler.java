/*
 * Fetches a page of services remotely, or reads the same range from the local database. Unlike
 * message paging, only a first page (offset 0) with a result replaces the stored services. Later
 * pages go back to the caller but are not written locally, so this handler caches only the first
 * page.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHService;
import com.evmemex.health.remote.app.AppServicesRPCService;
import com.evmemex.health.remote.model.JSONRPCResponse;

import java.util.Arrays;
import java.util.List;

public class ServicesHandler extends AbstractRangeRemoteHandler<CHService[]> {

    public ServicesHandler(IRemoteServiceCallback<CHService[]> callback, int _offset, int _limit) {
        super(callback, _offset, _limit);
    }

    public ServicesHandler(IRemoteServiceCallback<CHService[]> callback, int _offset, int _limit, boolean remoteOnly) {
        super(callback, _offset, _limit, remoteOnly);
    }

    @Override
    protected JSONRPCResponse<CHService[]> executeRemoteRoutine() {
        JSONRPCResponse<CHService[]> response = executeService(new AppServicesRPCService(getRange()));
        // A null result leaves the stored services untouched, so a failed request does not wipe
        // the cache.
        if(response.getResult()!=null && offset==0) {
            DataBaseGateway.getInstance().clearServices();
            DataBaseGateway.getInstance().saveServices(Arrays.asList(response.getResult()));
        }
        return response;
    }

    @Override
    protected CHService[] executeLocalRoutine() {
        List<CHService> list = DataBaseGateway.getInstance().getServices(offset,limit);
        // Returns null rather than an empty array when no rows fall in the range.
        return list.isEmpty()?null:list.toArray(new CHService[list.size()]);
    }

    @Override
    protected AbstractRangeRemoteHandler<CHService[]> createRemoteCall() {
        // Builds a remote-only copy with the same callback, offset and limit.
        return new ServicesHandler(callback,offset,limit,true);
    }
}
