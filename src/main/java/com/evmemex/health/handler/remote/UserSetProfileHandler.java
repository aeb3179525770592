/*
 * Sends an edited profile with the session token. After the base check reports success, the
 * application keeps that same profile object.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.Profile;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenProfile;
import com.evmemex.health.remote.user.UserSetProfileRPCService;

public class UserSetProfileHandler extends AbstractSimpleRemoteHandler<Profile> {

    private Profile profile;

    public UserSetProfileHandler(IRemoteServiceCallback<Profile> callback, Profile profile) {
        super(callback);
        this.profile = profile;
    }

    @Override
    protected JSONRPCResponse<Profile> executeRoutine(Void... params) {
        return executeService(new UserSetProfileRPCService(new TokenProfile(token,profile)));
    }

    @Override
    protected boolean checkSuccess(JSONRPCResponse<Profile> result) {
        boolean res = super.checkSuccess(result);
        if(res) {
            // Stores the profile that was sent, not result.getResult(), so the application keeps
            // the caller's edited values even if the server's reply differs.
            TheApplication.getInstance().setProfile(profile);
        }
        return res;
    }
}
