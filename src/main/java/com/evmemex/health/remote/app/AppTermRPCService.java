package com.evmemex.health.remote.app;

import com.evmemex.health.model.TermOfUse;
import com.evmemex.health.model.Token;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;

/**
 * Reads the terms of use; a null text means there is nothing to accept.
 */
public class AppTermRPCService extends AbstractRPCService<TermOfUse> {
	private static final String METHOD = "app.get-terms-of-use";

	private Token token;

	public AppTermRPCService(Token token) {
		this.token = token;
	}

	@Override
	protected void run(IRPCService api) {
		serviceResponseObject = api.getTermOfUse(new JSONRPCRequest<>(METHOD, token));
	}
}
