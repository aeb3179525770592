/*
 * Wraps a Credentials object in a "user.login" JSON-RPC request and sends it through
 * IRPCService.authorize. The Token that comes back can be handed to other services here, such as
 * logout and profile calls.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.Token;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.Credentials;
import com.evmemex.health.remote.model.JSONRPCRequest;

public class UserLoginRPCService extends AbstractRPCService<Token> {
	private static final String METHOD = "user.login";

	private Credentials credentials;

	public UserLoginRPCService(Credentials credentials) {
		this.credentials = credentials;
	}

	@Override
	protected void run(IRPCService api) {
		// The result is stored in serviceResponseObject for the caller to read after run.
		serviceResponseObject = api.authorize(new JSONRPCRequest<>(METHOD,
				credentials));
	}
}
