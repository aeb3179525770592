/*
 * Ends a session by sending the Token given to the constructor as "user.logout" through
 * IRPCService.logout. The call yields a Status, kept in serviceResponseObject.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.Status;
import com.evmemex.health.model.Token;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;

public class UserLogoutRPCService extends AbstractRPCService<Status> {
	private static final String METHOD = "user.logout";

	private Token token;

	public UserLogoutRPCService(Token token) {
		this.token = token;
	}

	@Override
	protected void run(IRPCService api) {
		// The token is the entire parameter object, and no extra fields are added.
		serviceResponseObject = api.logout(new JSONRPCRequest<>(METHOD, token));
	}
}
