/*
 * Issues the "user.create-user-task" call with a CHUserTaskToken and expects a CHUserTask back. It
 * goes through the same IRPCService.manageTask entry point as UserUpdateTaskRPCService, so only
 * the method string separates the two.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.CHUserTaskToken;
import com.evmemex.health.remote.model.JSONRPCRequest;

public class UserCreateTaskRPCService extends AbstractRPCService<CHUserTask> {
	public static final String METHOD = "user.create-user-task";
	private CHUserTaskToken chUserTaskToken;

	public UserCreateTaskRPCService(CHUserTaskToken chUserTaskToken) {
		this.chUserTaskToken = chUserTaskToken;
	}

	@Override
	protected void run(IRPCService api) {
		// The reply is stored in the inherited serviceResponseObject field, not returned.
		serviceResponseObject = api.manageTask(new JSONRPCRequest<>(
				METHOD, chUserTaskToken));
	}
}
