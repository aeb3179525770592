/*
 * Sends app.get-group-tasks with the Range handed to the list base class, and stores the reply, an
 * array of CHGroupTask, in the inherited serviceResponseObject.
 */
package com.evmemex.health.remote.app;

import com.evmemex.health.model.CHGroupTask;
import com.evmemex.health.remote.AbstractListRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.Range;

/**
 * Reads one page of the task templates of the user's group.
 */
public class AppGroupTasksRPCService extends AbstractListRPCService<CHGroupTask[]> {
	/**
	 * The JSON-RPC method name, which must match the server's name exactly.
	 */
	private static final String METHOD = "app.get-group-tasks";

	public AppGroupTasksRPCService(Range range) {
		super(range);
	}

	@Override
	protected void run(IRPCService api) {
		// A new request wrapping range as its params is built each time run is called.
		serviceResponseObject = api.getGroupTasks(new JSONRPCRequest<>(METHOD, range));
	}
}
