package com.evmemex.health.remote.app;

import com.evmemex.health.model.Segment;
import com.evmemex.health.model.Token;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;

/**
 * Reads the segments a user can choose from, each with its current state.
 */
public class AppSegmentRPCService extends AbstractRPCService<Segment[]> {
	private static final String METHOD = "app.get-segments";

	private Token token;

	public AppSegmentRPCService(Token token) {
		this.token = token;
	}

	@Override
	protected void run(IRPCService api) {
		serviceResponseObject = api.getSegments(new JSONRPCRequest<>(METHOD, token));
	}
}
