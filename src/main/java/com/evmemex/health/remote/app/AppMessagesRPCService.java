/*
 * Sends app.get-messages with the Range handed to the list base class, and stores the
 * MessagesResponse reply, which holds both the page and the unread count, in
 * serviceResponseObject.
 */
package com.evmemex.health.remote.app;

import com.evmemex.health.remote.AbstractListRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.MessagesResponse;
import com.evmemex.health.remote.model.Range;

/**
 * Reads one page of messages together with the unread count.
 */
public class AppMessagesRPCService extends AbstractListRPCService<MessagesResponse> {
	/**
	 * The JSON-RPC method name, which must match the server's name exactly.
	 */
	private static final String METHOD = "app.get-messages";

	public AppMessagesRPCService(Range range) {
		super(range);
	}

	@Override
	protected void run(IRPCService api) {
		// A new request wrapping range as its params is built each time run is called.
		serviceResponseObject = api.getMessages(new JSONRPCRequest<>(METHOD, range));
	}
}
