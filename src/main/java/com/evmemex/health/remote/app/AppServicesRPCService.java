/*
 * Requests one page of services with method app.get-services; the list range from the base class
 * goes out as the params, and the reply lands in the inherited serviceResponseObject.
 */
package com.evmemex.health.remote.app;

import com.evmemex.health.model.CHService;
import com.evmemex.health.remote.AbstractListRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.Range;

/**
 * Reads one page of services.
 */
public class AppServicesRPCService extends AbstractListRPCService<CHService[]> {
	private static final String METHOD = "app.get-services";

	public AppServicesRPCService(Range range) {
		super(range);
	}

	@Override
	protected void run(IRPCService api) {
		// The Range is the whole params object, so its token, limit and offset travel together in
		// one JSON object.
		serviceResponseObject = api.getServices(new JSONRPCRequest<>(METHOD, range));
	}
}
