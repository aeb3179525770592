/*
 * Loads a page of the user's tasks from the remote service or from the local database, using the
 * range handling of AbstractRangeRemoteHandler. A remote fetch of the first page also replaces the
 * local task table, so later local reads serve what the server last returned for offset zero.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.user.UserTasksRPCService;

import java.util.Arrays;
import java.util.List;

public class UserTasksHandler extends AbstractRangeRemoteHandler<CHUserTask[]> {

    public UserTasksHandler(IRemoteServiceCallback<CHUserTask[]> callback, int offset, int limit) {
        super(callback, offset, limit);
    }

    /**
     * createRemoteCall uses this constructor to pass the remoteOnly flag through to the
     * superclass.
     */
    protected UserTasksHandler(IRemoteServiceCallback<CHUserTask[]> callback, int offset, int limit, boolean remoteOnly) {
        super(callback, offset, limit, remoteOnly);
    }

    @Override
    protected JSONRPCResponse<CHUserTask[]> executeRemoteRoutine() {
        JSONRPCResponse<CHUserTask[]> res = executeService(new UserTasksRPCService(getRange()));

        // Only the first page rewrites the cache. For example, offset 0 with limit 20 clears the
        // table and stores those 20 tasks, while a later call with offset 20 leaves the table as
        // it is.
        if (res.getResult() != null && offset == 0) {
            DataBaseGateway.getInstance().clearUserTask();
            DataBaseGateway.getInstance().saveUserTasks(Arrays.asList(res.getResult()));
        }
        return res;
    }

    @Override
    protected CHUserTask[] executeLocalRoutine() {
        List<CHUserTask> userTasks = DataBaseGateway.getInstance().getUserTasks(offset, limit);
        // An empty page yields null, not an empty array.
        return userTasks.isEmpty() ? null : userTasks.toArray(new CHUserTask[userTasks.size()]);
    }

    @Override
    protected AbstractRangeRemoteHandler<CHUserTask[]> createRemoteCall() {
        return new UserTasksHandler(callback, offset, limit, true);
    }
}
