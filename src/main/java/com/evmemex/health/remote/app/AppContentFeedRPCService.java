/*
 * Sends one app.get-content-feed-item JSON-RPC request built from the TokenId given at
 * construction, and stores the single CHFeed reply in the inherited serviceResponseObject.
 */
package com.evmemex.health.remote.app;

import com.evmemex.health.model.CHFeed;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.TokenId;

/**
 * Reads one content-feed post by id.
 */
public class AppContentFeedRPCService extends AbstractRPCService<CHFeed> {
	/**
	 * The JSON-RPC method name the server dispatches on, so it must match the server's name
	 * exactly.
	 */
	private static final String METHOD = "app.get-content-feed-item";

	private TokenId tokenId;

	public AppContentFeedRPCService(TokenId tokenId) {
		this.tokenId = tokenId;
	}

	@Override
	protected void run(IRPCService api) {
		// The TokenId object becomes the request's params as it stands.
		serviceResponseObject = api.getFeed(new JSONRPCRequest<>(METHOD, tokenId));
	}
}
