/*
 * Reports a service as used by sending a TokenId, built from the inherited token and the id given
 * at construction, through UserSetUsedServiceRPCService. Unlike UserSetUsedServiceHandler, the
 * request carries no type string.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenId;
import com.evmemex.health.remote.user.UserSetUsedServiceRPCService;

public class UserUseServiceHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    private int id;

    public UserUseServiceHandler(IRemoteServiceCallback<com.evmemex.health.model.Status> callback, int id) {
        super(callback);
        this.id = id;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserSetUsedServiceRPCService(new TokenId(token, id)));
    }
}
