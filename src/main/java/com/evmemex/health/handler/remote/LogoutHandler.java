/*
 * Ends the session: clears all local data through DataBaseGateway, then calls UserLogoutRPCService
 * with the shared token.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.Status;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.user.UserLogoutRPCService;

public class LogoutHandler extends AbstractSimpleRemoteHandler<Status> {

    public LogoutHandler(IRemoteServiceCallback<com.evmemex.health.model.Status> callback) {
        super(callback);
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        // Clearing runs before the request, so local data is gone whatever the server answers.
        DataBaseGateway.getInstance().clearAllData();
        return executeService(new UserLogoutRPCService(token));
    }

}
