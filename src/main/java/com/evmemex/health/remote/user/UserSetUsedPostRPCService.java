/*
 * Issues the "user.set-view-post" call for a TokenId. The id goes to AbstractStatusRPCService, and
 * getMethod returns the method name.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.remote.AbstractStatusRPCService;
import com.evmemex.health.remote.model.TokenId;

public class UserSetUsedPostRPCService extends AbstractStatusRPCService {
	public static final String METHOD = "user.set-view-post";
  
	public UserSetUsedPostRPCService(TokenId tokenID) {
		super(tokenID);
	}

	@Override
	protected String getMethod() {
		return METHOD;
	}
}
