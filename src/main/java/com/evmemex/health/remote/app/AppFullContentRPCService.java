package com.evmemex.health.remote.app;

import com.evmemex.health.model.FullTabContent;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.TimeZoneToken;

/**
 * Reads the content of every tab in one call; "today" is taken in the time zone sent.
 */
public class AppFullContentRPCService extends AbstractRPCService<FullTabContent> {
	private static final String METHOD = "app.get-full-content";

	private TimeZoneToken timeZoneToken;

	public AppFullContentRPCService(TimeZoneToken timeZoneToken) {
		this.timeZoneToken = timeZoneToken;
	}

	@Override
	protected void run(IRPCService api) {
		serviceResponseObject = api.getFullContent(new JSONRPCRequest<>(METHOD, timeZoneToken));
	}
}
