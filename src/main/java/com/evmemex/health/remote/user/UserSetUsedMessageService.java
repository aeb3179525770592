/*
 * Issues the "user.set-used-messages" call with a TokenSetUse. The argument goes to the
 * AbstractStatusRPCService constructor, and getMethod names the method.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.remote.AbstractStatusRPCService;
import com.evmemex.health.remote.model.TokenSetUse;

public class UserSetUsedMessageService extends AbstractStatusRPCService {
	private static final String METHOD = "user.set-used-messages";
	
	public UserSetUsedMessageService(TokenSetUse tokenSetUse) {
		super(tokenSetUse);
	}

	@Override
	protected String getMethod() {
		return METHOD;
	}
}
