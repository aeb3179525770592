/*
 * Issues the "user.update-user-task" call with a CHUserTaskToken and expects the updated
 * CHUserTask back. It shares IRPCService.manageTask with the create call, so the method string
 * decides which action the server takes.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.CHUserTaskToken;
import com.evmemex.health.remote.model.JSONRPCRequest;

public class UserUpdateTaskRPCService extends AbstractRPCService<CHUserTask> {
	public static final String METHOD = "user.update-user-task";
	private CHUserTaskToken chUserTaskToken;

	public UserUpdateTaskRPCService(CHUserTaskToken chUserTaskToken) {
		this.chUserTaskToken = chUserTaskToken;
	}

	@Override
	protected void run(IRPCService api) {
		// Changing METHOD here would make the same manageTask call perform a different server
		// action.
		serviceResponseObject = api.manageTask(new JSONRPCRequest<>(
				METHOD, chUserTaskToken));
	}
}
