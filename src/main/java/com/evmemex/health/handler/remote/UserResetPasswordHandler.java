/*
 * Sets a new password for a login on a given app and device. These values are sent in one request
 * object built at construction, and no session token is used.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.UserNewPassword;
import com.evmemex.health.remote.user.UserResetPasswordRPCService;

public class UserResetPasswordHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    private UserNewPassword args;

    public UserResetPasswordHandler(IRemoteServiceCallback<com.evmemex.health.model.Status> callback, String appName,String deviceID,String login,String password) {
        super(callback);
        args = new UserNewPassword(appName,deviceID,login,password);
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> stub() {
        JSONRPCResponse<com.evmemex.health.model.Status> response = new JSONRPCResponse<>();
        response.setResult(new com.evmemex.health.model.Status());
        return response;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserResetPasswordRPCService(args));
    }

    @Override
    protected boolean checkSuccess(JSONRPCResponse<com.evmemex.health.model.Status> result) {
        // Delegates to the base check with no extra steps and no local side effects.
        return super.checkSuccess(result);
    }
}
