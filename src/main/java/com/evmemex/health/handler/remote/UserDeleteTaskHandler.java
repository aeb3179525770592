/*
 * Deletes a user task on the server by the task's id. When the base class reports success, the
 * same id is removed from the local database. A failed call leaves the stored task in place, so
 * the local copy is kept until the server confirms the delete.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenId;
import com.evmemex.health.remote.user.UserDeleteUserTaskRPCService;

public class UserDeleteTaskHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    /**
     * The task to delete; only its id is used, both for the request and for the local removal.
     */
    private CHUserTask userTask;

    public UserDeleteTaskHandler(IRemoteServiceCallback<com.evmemex.health.model.Status> callback,CHUserTask userTask) {
        super(callback);
        this.userTask = userTask;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserDeleteUserTaskRPCService(new TokenId(token,userTask.getId())));
    }

    @Override
    protected boolean checkSuccess(JSONRPCResponse<com.evmemex.health.model.Status> result) {
        boolean res = super.checkSuccess(result);
        if(res) {
            DataBaseGateway.getInstance().removeUserTask(userTask.getId());
        }
        return res;
    }
}
