/*
 * Sends a UserNewPassword object as "user.reset-password" through IRPCService.userResetPassword.
 * The resulting Status is kept in the inherited serviceResponseObject field.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.Status;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.UserNewPassword;

public class UserResetPasswordRPCService extends AbstractRPCService<Status> {
	private static final String METHOD = "user.reset-password";

	private UserNewPassword args;

	public UserResetPasswordRPCService(UserNewPassword args) {
		this.args = args;
	}

	@Override
	protected void run(IRPCService api) {
		// The constructor's argument is sent unchanged as the JSON-RPC parameters.
		serviceResponseObject = api.userResetPassword(new JSONRPCRequest<>(METHOD, args));
	}
}
