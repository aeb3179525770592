/*
 * Sends a UserSecurityAnswers object as "user.is-user-valid" through IRPCService.userIsValid. The
 * outcome comes back as a Status held in the inherited serviceResponseObject.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.Status;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.UserSecurityAnswers;

public class UserIsUserValidRPCService extends AbstractRPCService<Status> {
	private static final String METHOD = "user.is-user-valid";

	private UserSecurityAnswers args;

	public UserIsUserValidRPCService(UserSecurityAnswers args) {
		this.args = args;
	}

	@Override
	protected void run(IRPCService api) {
		// The answers passed to the constructor are sent unchanged as the request parameters.
		serviceResponseObject = api.userIsValid(new JSONRPCRequest<>(METHOD, args));
	}
}
