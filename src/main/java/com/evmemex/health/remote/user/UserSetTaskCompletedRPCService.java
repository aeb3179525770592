/*
 * Issues the "user.set-task-completed" call for a TokenId. The constructor passes the id to
 * AbstractStatusRPCService, and getMethod supplies the name.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.remote.AbstractStatusRPCService;
import com.evmemex.health.remote.model.TokenId;

public class UserSetTaskCompletedRPCService extends AbstractStatusRPCService {
	public static final String METHOD = "user.set-task-completed";
	
	public UserSetTaskCompletedRPCService(TokenId tokenID) {
		super(tokenID);
	}

	@Override
	protected String getMethod() {
		return METHOD;
	}
}
