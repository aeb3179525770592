/*
 * Requests the user's tasks for a Range as "user.get-my-tasks" through IRPCService.getUserTasks.
 * The range goes to AbstractListRPCService, and the reply is a CHUserTask array.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.remote.AbstractListRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.Range;

public class UserTasksRPCService extends AbstractListRPCService<CHUserTask[]> {
	private static final String METHOD = "user.get-my-tasks";
	
	public UserTasksRPCService(Range range) {
		super(range);
	}
	
	@Override
	protected void run(IRPCService api) {
		// Reads the range field inherited from AbstractListRPCService, which was set through
		// super(range).
		serviceResponseObject = api.getUserTasks(new JSONRPCRequest<>(
				METHOD, range));
	}
}
