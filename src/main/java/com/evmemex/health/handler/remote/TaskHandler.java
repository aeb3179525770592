/*
 * Requests one plan-of-care task by its numeric id, sent with the inherited session token. The
 * response is passed back unchanged and nothing is cached.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenId;
import com.evmemex.health.remote.user.UserGetTaskByIdRPCService;

public class TaskHandler extends AbstractSimpleRemoteHandler<PlanOfCare> {

    /**
     * Id of the task to fetch, fixed at construction.
     */
    private int id;

    public TaskHandler(IRemoteServiceCallback<PlanOfCare> callback,int id) {
        super(callback);
        this.id = id;
    }

    @Override
    protected JSONRPCResponse<PlanOfCare> executeRoutine(Void... params) {
        return executeService(new UserGetTaskByIdRPCService(new TokenId(token,id)));
    }
}
