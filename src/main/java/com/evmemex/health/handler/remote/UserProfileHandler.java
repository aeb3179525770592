/*
 * Loads the user's profile with the session token. When the base success check passes, the
 * returned profile is stored in the application singleton.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.Profile;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.user.UserProfileRPCService;

public class UserProfileHandler extends AbstractSimpleRemoteHandler<Profile> {

    public UserProfileHandler(IRemoteServiceCallback<Profile> callback) {
        super(callback);
    }

    @Override
    protected JSONRPCResponse<Profile> executeRoutine(Void... params) {
        return executeService(new UserProfileRPCService(token));
    }

    @Override
    protected boolean checkSuccess(JSONRPCResponse<Profile> result) {
        boolean res = super.checkSuccess(result);
        if(res) {
            // Stores the server's copy, so the application's profile reflects what the server
            // returned.
            TheApplication.getInstance().setProfile(result.getResult());
        }
        return res;
    }
}
