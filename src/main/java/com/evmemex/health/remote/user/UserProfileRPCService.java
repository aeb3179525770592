/*
 * Loads the profile for a Token by sending "user.get-profile" through IRPCService.getProfile. The
 * Profile reply lands in serviceResponseObject for the caller.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.Profile;
import com.evmemex.health.model.Token;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;

public class UserProfileRPCService extends AbstractRPCService<Profile> {
	private static final String METHOD = "user.get-profile";

	private Token token;

	public UserProfileRPCService(Token token) {
		this.token = token;
	}

	@Override
	protected void run(IRPCService api) {
		// Only the token is sent, so the server must identify the user from it alone.
		serviceResponseObject = api.getProfile(new JSONRPCRequest<>(METHOD, token));
	}
}
