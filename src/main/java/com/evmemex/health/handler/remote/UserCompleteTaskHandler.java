/*
 * Marks a task as completed on the server by its id, paired with the session token. The response
 * is returned as is, and local task data is not touched.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenId;
import com.evmemex.health.remote.user.UserSetTaskCompletedRPCService;

public class UserCompleteTaskHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    /**
     * Id of the task to complete.
     */
    private int  id;

    public UserCompleteTaskHandler(IRemoteServiceCallback<com.evmemex.health.model.Status> callback,int _id) {
        super(callback);
        this.id = _id;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserSetTaskCompletedRPCService(new TokenId(token,id)));
    }
}
