/*
 * Issues the "user.set-read-message" call for a TokenId. The id goes to AbstractStatusRPCService,
 * and getMethod returns only the method name.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.remote.AbstractStatusRPCService;
import com.evmemex.health.remote.model.TokenId;

public class UserSetReadMessage extends AbstractStatusRPCService {
	private static final String METHOD = "user.set-read-message";
	
	public UserSetReadMessage(TokenId tokenID) {
		super(tokenID);
	}

	@Override
	protected String getMethod() {
		return METHOD;
	}
}
