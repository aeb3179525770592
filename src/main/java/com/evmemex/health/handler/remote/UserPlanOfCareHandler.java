/*
 * Pages the user's plan of care from the remote service, or reads the same offset and limit from
 * the local database. The remote path unwraps a response that carries both the plan entries and a
 * task total, and stores that total in the application. For the first page only, it replaces the
 * stored plan of care. createRemoteCall yields a remote-only copy of this handler.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.TheApplication;
import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.PlanOfCareResponse;
import com.evmemex.health.remote.user.UserPlanOfCareRPCService;

import java.util.Arrays;
import java.util.List;

public class UserPlanOfCareHandler extends AbstractRangeRemoteHandler<PlanOfCare[]> {

    public UserPlanOfCareHandler(IRemoteServiceCallback<PlanOfCare[]> callback, int _offset, int _limit) {
        super(callback, _offset, _limit);
    }

    public UserPlanOfCareHandler(IRemoteServiceCallback<PlanOfCare[]> callback, int _offset, int _limit,boolean remoteOnly) {
        super(callback, _offset, _limit,remoteOnly);
    }

    @Override
    protected JSONRPCResponse<PlanOfCare[]> executeRemoteRoutine() {
        JSONRPCResponse<PlanOfCareResponse> response = executeService(new UserPlanOfCareRPCService(getRange()));
        JSONRPCResponse<PlanOfCare[]> jsonrpcResponse = new JSONRPCResponse<>();

        if(response.getResult() !=null) {

            // The task total is updated from any result, whatever the offset.
            TheApplication.getInstance().setTaskCount(response.getResult().getTasksCount());

            jsonrpcResponse.setResult(response.getResult().getPlanOfCare());

            // Only offset 0 clears and saves. Later pages reach the caller but are not cached,
            // unlike MessagesHandler, which saves every page.
            if(offset == 0) {
                DataBaseGateway.getInstance().clearPlanOfCare();
                DataBaseGateway.getInstance().savePlanOfCare(Arrays.asList(response.getResult().getPlanOfCare()));
            }
        }

        // Error and failure are copied whether or not a result arrived.
        jsonrpcResponse.setCHError(response.getCHError());
        jsonrpcResponse.setFail(response.getFail());
        return jsonrpcResponse;
    }

    @Override
    protected PlanOfCare[] executeLocalRoutine() {
        List<PlanOfCare> list = DataBaseGateway.getInstance().getPlanOfCare(offset,limit);
        // Returns null rather than an empty array when no rows fall in the range.
        return list.isEmpty()?null:list.toArray(new PlanOfCare[list.size()]);
    }

    @Override
    protected AbstractRangeRemoteHandler<PlanOfCare[]> createRemoteCall() {
        // Same callback and range, with remote-only set.
        return new UserPlanOfCareHandler(callback,offset,limit,true);
    }
}
