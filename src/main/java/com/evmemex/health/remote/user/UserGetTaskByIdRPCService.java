/*
 * Fetches a single task by TokenId through IRPCService.getUserTask. Unlike most calls in this
 * package it uses an "app." method name, and the reply is typed as a PlanOfCare, not a CHUserTask.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.TokenId;

public class UserGetTaskByIdRPCService extends AbstractRPCService<PlanOfCare> {
	public static final String METHOD = "app.get-user-task";
	
	private TokenId tokenId;

	public UserGetTaskByIdRPCService(TokenId tokenId) {
		this.tokenId = tokenId;
	}

	@Override
	protected void run(IRPCService api) {
		// Sends the stored tokenId as the request parameters and keeps the result in
		// serviceResponseObject.
		serviceResponseObject = api.getUserTask(new JSONRPCRequest<>(
				METHOD, tokenId));
	}
}
