/*
 * Issues "user.set-used-service" with a TokenSetUse. UserSetUsedServiceRPCService sends the same
 * method name but with a TokenId instead.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.remote.AbstractStatusRPCService;
import com.evmemex.health.remote.model.TokenSetUse;

public class UserSetUsedService extends AbstractStatusRPCService {
	private static final String METHOD = "user.set-used-service";

	public UserSetUsedService(TokenSetUse tokenSetUse) {
		super(tokenSetUse);
	}

	@Override
	protected String getMethod() {
		return METHOD;
	}
}
