/*
 * Registers for push notifications by sending a TokenPushID through IRPCService.registerPush. The
 * reply is a Status, stored in serviceResponseObject.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.Status;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.TokenPushID;

public class UserRegisterPushRPCService extends AbstractRPCService<Status> {
	private TokenPushID tokenPushID;

	public UserRegisterPushRPCService(TokenPushID tokenID) {
		this.tokenPushID = tokenID;
	}

	@Override
	protected void run(IRPCService api) {
		// The method name "user.register-push" is written inline here, not held in a METHOD
		// constant.
		serviceResponseObject = api.registerPush(new JSONRPCRequest<>("user.register-push",
				tokenPushID));
	}
}
