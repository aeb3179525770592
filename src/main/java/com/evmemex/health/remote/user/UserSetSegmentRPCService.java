/*
 * Sends a TokenSegments object as "user.set-segments" through IRPCService.setSegments. The
 * server's Status reply is stored in the inherited serviceResponseObject field.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.Status;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.TokenSegments;

public class UserSetSegmentRPCService extends AbstractRPCService<Status> {
	private static final String METHOD = "user.set-segments";

	private TokenSegments segments;
	
	public UserSetSegmentRPCService(TokenSegments segments) {
		this.segments = segments;
	}

	@Override
	protected void run(IRPCService api) {
		// The segments passed to the constructor are sent unchanged as the request parameters.
		serviceResponseObject = api.setSegments(new JSONRPCRequest<>(METHOD, segments));
	}
}
