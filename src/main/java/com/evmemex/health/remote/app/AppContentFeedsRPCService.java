/*
 * Sends app.get-content-feed with the Range handed to the list base class, and stores the reply,
 * an array of CHFeed, in the inherited serviceResponseObject.
 */
package com.evmemex.health.remote.app;

import com.evmemex.health.model.CHFeed;
import com.evmemex.health.remote.AbstractListRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.Range;

/**
 * Reads one page of the content feed.
 */
public class AppContentFeedsRPCService extends AbstractListRPCService<CHFeed[]> {
	private static final String METHOD = "app.get-content-feed";

	public AppContentFeedsRPCService(Range range) {
		// The list base class keeps the range, which this class reads back as the range field.
		super(range);
	}

	@Override
	protected void run(IRPCService api) {
		// A new request wrapping range as its params is built each time run is called.
		serviceResponseObject = api.getFeeds(new JSONRPCRequest<>(METHOD, range));
	}
}
