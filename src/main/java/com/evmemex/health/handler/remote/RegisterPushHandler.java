/*
 * Registers the device for push by sending the session token inherited from the base handler,
 * together with the push id and device uuid given at construction.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenPushID;
import com.evmemex.health.remote.user.UserRegisterPushRPCService;

public class RegisterPushHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    private String id;
    private String uuId;

    public RegisterPushHandler(IRemoteServiceCallback<com.evmemex.health.model.Status> callback,String id,String uuid) {
        super(callback);
        this.id = id;
        this.uuId = uuid;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        // The token comes from the base class; id and uuId follow it in that order.
        return executeService(new UserRegisterPushRPCService(new TokenPushID(token,id,uuId)));
    }
}
