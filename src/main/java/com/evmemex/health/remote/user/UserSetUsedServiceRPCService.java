/*
 * Issues "user.set-used-service" with a TokenId. UserSetUsedService sends the same method name but
 * with a TokenSetUse argument.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.remote.AbstractStatusRPCService;
import com.evmemex.health.remote.model.TokenId;

public class UserSetUsedServiceRPCService extends AbstractStatusRPCService {
	public static final String METHOD = "user.set-used-service";

	public UserSetUsedServiceRPCService(TokenId tokenID) {
		super(tokenID);
	}

	@Override
	protected String getMethod() {
		return METHOD;
	}
}
