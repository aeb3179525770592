/*
 * Sends one app.get-message JSON-RPC request built from the TokenId given at construction, and
 * stores the single CHMessage reply in the inherited serviceResponseObject.
 */
package com.evmemex.health.remote.app;

import com.evmemex.health.model.CHMessage;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.TokenId;

/**
 * Reads one message by id.
 */
public class AppMessageRPCService extends AbstractRPCService<CHMessage> {
	/**
	 * The JSON-RPC method name, which must match the server's name exactly.
	 */
	private static final String METHOD = "app.get-message";

	private TokenId tokenId;

	public AppMessageRPCService(TokenId tokenId) {
		this.tokenId = tokenId;
	}

	@Override
	protected void run(IRPCService api) {
		// The TokenId object becomes the request's params as it stands.
		serviceResponseObject = api.getMessage(new JSONRPCRequest<>(METHOD, tokenId));
	}
}
