/*
 * Requests the user's plan of care for a Range as "user.get-my-plan-of-care". The range is passed
 * to AbstractListRPCService, and run sends the range field inherited from it.
 */
package com.evmemex.health.remote.user;

import com.evmemex.health.remote.AbstractListRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.PlanOfCareResponse;
import com.evmemex.health.remote.model.Range;

public class UserPlanOfCareRPCService extends AbstractListRPCService<PlanOfCareResponse> {
	private static final String METHOD = "user.get-my-plan-of-care";
	
	public UserPlanOfCareRPCService(Range range) {
		super(range);
	}
	
	@Override
	protected void run(IRPCService api) {
		// The response is typed as a PlanOfCareResponse, a single object rather than an array.
		serviceResponseObject = api.getPlanOfCare(new JSONRPCRequest<>(
				METHOD, range));
	}
}
