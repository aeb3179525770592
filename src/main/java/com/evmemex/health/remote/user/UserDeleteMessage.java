/*
 * Issues the "user.delete-message" call for a TokenId. The constructor hands the id to
 * AbstractStatusRPCService, and getMethod supplies the method name.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.remote.AbstractStatusRPCService;
import com.evmemex.health.remote.model.TokenId;

public class UserDeleteMessage extends AbstractStatusRPCService {
	public static final String METHOD = "user.delete-message";
	
	public UserDeleteMessage(TokenId tokenID) {
		super(tokenID);
	}

	@Override
	protected String getMethod() {
		return METHOD;
	}
}
