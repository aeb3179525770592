/*
 * Saves profile changes by sending a TokenProfile as "user.set-profile" through
 * IRPCService.setProfile. The call answers with a Profile, not a Status, which lands in
 * serviceResponseObject.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.Profile;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.TokenProfile;

public class UserSetProfileRPCService extends AbstractRPCService<Profile> {
	public static final String METHOD = "user.set-profile";
	private TokenProfile tokenProfile;

	public UserSetProfileRPCService(TokenProfile tokenProfile) {
		this.tokenProfile = tokenProfile;
	}

	@Override
	protected void run(IRPCService api) {
		// The tokenProfile given to the constructor is the whole parameter payload of the request.
		serviceResponseObject = api.setProfile(new JSONRPCRequest<>(METHOD,
				tokenProfile));
	}
}
