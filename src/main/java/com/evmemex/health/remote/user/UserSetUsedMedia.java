/*
 * Issues the "user.set-view-media" call with a TokenSetUse, which goes to
 * AbstractStatusRPCService. getMethod returns the method name.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.remote.AbstractStatusRPCService;
import com.evmemex.health.remote.model.TokenSetUse;

public class UserSetUsedMedia extends AbstractStatusRPCService {
	private static final String METHOD = "user.set-view-media";

	public UserSetUsedMedia(TokenSetUse tokenSetUse) {
		super(tokenSetUse);
	}

	@Override
	protected String getMethod() {
		return METHOD;
	}
}
