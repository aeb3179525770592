/*
 * Fetches one media item by TokenId using the "app.get-media-item" method through
 * IRPCService.getMediaItem. The result arrives as a CHMedia in the inherited serviceResponseObject
 * field.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.CHMedia;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.TokenId;

public class UserMediaItemServise extends AbstractRPCService<CHMedia> {
	public static final String METHOD = "app.get-media-item";
	
	private TokenId tokenId;

	public UserMediaItemServise(TokenId tokenId) {
		this.tokenId = tokenId;
	}

	@Override
	protected void run(IRPCService api) {
		// Reuses the id stored at construction, so each instance always requests the same item.
		serviceResponseObject = api.getMediaItem(new JSONRPCRequest<>(
				METHOD, tokenId));
	}
}
