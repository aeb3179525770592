/*
 * Sends a TokenStatus as "user.set-terms-of-use" through IRPCService.acceptTerms to record the
 * user's choice on the terms of use. The Status reply is kept in serviceResponseObject.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.Status;
import com.evmemex.health.model.TokenStatus;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;

public class UserSetTermsOfUseAcceptRPCService extends AbstractRPCService<Status> {
	public static final String METHOD = "user.set-terms-of-use";

	private TokenStatus tokenStatus;

	public UserSetTermsOfUseAcceptRPCService(TokenStatus tokenStatus) {
		this.tokenStatus = tokenStatus;
	}

	@Override
	protected void run(IRPCService api) {
		// The tokenStatus is the whole parameter object of the request.
		serviceResponseObject = api.acceptTerms(new JSONRPCRequest<>(
				METHOD, tokenStatus));
	}
}
