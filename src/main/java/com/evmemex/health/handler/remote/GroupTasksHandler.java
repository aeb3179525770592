/*
 * Pages group tasks through the cache-then-refresh flow of AbstractRangeRemoteHandler. Unlike the
 * feed and media handlers, every page fetched from the server is saved. Only the page at offset 0
 * clears the table first, so later pages are added to the stored tasks.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHGroupTask;
import com.evmemex.health.remote.app.AppGroupTasksRPCService;
import com.evmemex.health.remote.model.JSONRPCResponse;

import java.util.Arrays;
import java.util.List;

public class GroupTasksHandler extends AbstractRangeRemoteHandler<CHGroupTask[]> {

    public GroupTasksHandler(IRemoteServiceCallback<CHGroupTask[]> callback, int offset, int limit) {
        super(callback, offset, limit);
    }

    /**
     * Protected because only createRemoteCall needs to set remoteOnly.
     */
    protected GroupTasksHandler(IRemoteServiceCallback<CHGroupTask[]> callback, int offset, int limit, boolean remoteOnly) {
        super(callback, offset, limit, remoteOnly);
    }

    @Override
    protected JSONRPCResponse<CHGroupTask[]> executeRemoteRoutine() {
        JSONRPCResponse<CHGroupTask[]> serviceResponse = executeService(new AppGroupTasksRPCService(getRange()));
        if (serviceResponse.getResult() != null) {
            // With limit 20, offset 0 clears the table and stores rows 0 to 19; offset 20 then
            // adds the next page without clearing.
            if (offset == 0) DataBaseGateway.getInstance().clearGroupTask();
            DataBaseGateway.getInstance().saveGroupTask(Arrays.asList(serviceResponse.getResult()));
        }
        return serviceResponse;
    }

    @Override
    protected CHGroupTask[] executeLocalRoutine() {
        List<CHGroupTask> tasks = DataBaseGateway.getInstance().getGroupTask(offset, limit);
        // An empty stored page becomes null so the base class queries the server.
        return tasks.isEmpty() ? null : tasks.toArray(new CHGroupTask[tasks.size()]);
    }

    @Override
    protected AbstractRangeRemoteHandler<CHGroupTask[]> createRemoteCall() {
        return new GroupTasksHandler(callback, offset, limit, true);
    }

}
