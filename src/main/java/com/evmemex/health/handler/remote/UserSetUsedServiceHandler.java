/*
 * Builds the same request as the media and message variants but sends it to UserSetUsedService.
 * executeRoutine makes a TokenSetUse from the inherited token plus the id and type captured at
 * construction, and returns the service's Status response.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenSetUse;
import com.evmemex.health.remote.user.UserSetUsedService;

public class UserSetUsedServiceHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    private int id;
    private String type;

    public UserSetUsedServiceHandler(IRemoteServiceCallback callback, int id, String type) {
        super(callback);
        this.id = id;
        this.type = type;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserSetUsedService(new TokenSetUse(token, id, type)));
    }
}
