/*
 * Issues the "user.delete-user-task" call for a TokenId. The id goes to the
 * AbstractStatusRPCService constructor, and getMethod returns the method name.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.remote.AbstractStatusRPCService;
import com.evmemex.health.remote.model.TokenId;

public class UserDeleteUserTaskRPCService extends AbstractStatusRPCService {
	public static final String METHOD = "user.delete-user-task";
	
	public UserDeleteUserTaskRPCService(TokenId tokenID) {
		super(tokenID);
	}

	@Override
	protected String getMethod() {
		return METHOD;
	}
}
