/*
 * Sends the user's acceptance or refusal of the terms of use, wrapping the session token and the
 * flag in one request object. No local state changes on the reply.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.TokenStatus;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.user.UserSetTermsOfUseAcceptRPCService;

public class UserAcceptTermHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    /**
     * True accepts and false declines; fixed when the handler is built.
     */
    private boolean isAccept;

    public UserAcceptTermHandler(IRemoteServiceCallback<com.evmemex.health.model.Status> callback,boolean isAccept) {
        super(callback);
        this.isAccept = isAccept;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserSetTermsOfUseAcceptRPCService(new TokenStatus(token,isAccept)));
    }
}
