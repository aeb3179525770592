/*
 * Sends an edited user task to the server together with the session token. Once the call counts as
 * successful, it writes the same task into the local database.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.remote.model.CHUserTaskToken;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.user.UserUpdateTaskRPCService;

import java.util.Arrays;

public class UserUpdateTaskHandler extends AbstractSimpleRemoteHandler<CHUserTask> {

    private CHUserTask chUserTask;

    public UserUpdateTaskHandler(IRemoteServiceCallback<CHUserTask> callback, CHUserTask chUserTask) {
        super(callback);
        this.chUserTask = chUserTask;
    }

    @Override
    protected JSONRPCResponse<CHUserTask> executeRoutine(Void... params) {
        return executeService(new UserUpdateTaskRPCService(new CHUserTaskToken(chUserTask, token)));
    }

    @Override
    protected boolean checkSuccess(JSONRPCResponse<CHUserTask> result) {
        // The superclass decides success; this override only adds the local save and returns that
        // verdict unchanged.
        boolean res = super.checkSuccess(result);
        if (res) {
            // The task held by this handler is what gets saved, not the object the server returns.
            DataBaseGateway.getInstance().saveUserTasks(Arrays.asList(chUserTask));
        }
        return res;
    }
}
