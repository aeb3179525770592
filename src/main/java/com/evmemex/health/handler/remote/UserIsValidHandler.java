/*
 * Checks a user's identity with the server using three security answers plus app name, device id
 * and login. All of these are packed into one request object at construction, and this call sends
 * no session token.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.UserSecurityAnswers;
import com.evmemex.health.remote.user.UserIsUserValidRPCService;

public class UserIsValidHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    private UserSecurityAnswers args;

    public UserIsValidHandler(IRemoteServiceCallback<com.evmemex.health.model.Status> callback, String appName,String deviceID,String login,String answer1,String answer2,String answer3) {
        super(callback);
        args = new UserSecurityAnswers(appName,deviceID,login,answer1,answer2,answer3);
    }

    /**
     * Returns a response holding a default Status and no error, without contacting the server.
     */
    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> stub() {
        JSONRPCResponse<com.evmemex.health.model.Status> response = new JSONRPCResponse<>();
        response.setResult(new com.evmemex.health.model.Status());
        return response;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserIsUserValidRPCService(args));
    }

    @Override
    protected boolean checkSuccess(JSONRPCResponse<com.evmemex.health.model.Status> result) {
        // Adds nothing to the base success check; no local state is updated on success.
        return super.checkSuccess(result);
    }
}
