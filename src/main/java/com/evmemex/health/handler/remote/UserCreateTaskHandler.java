/*
 * Creates a user task on the server. Once the base class judges the response successful, the same
 * task object is stored locally, and the application's task count goes up by one when the task
 * starts today.
 */
package com.evmemex.health.handler.remote;

import android.text.format.DateUtils;

import com.evmemex.health.TheApplication;
import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.remote.model.CHUserTaskToken;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.user.UserCreateTaskRPCService;

import java.util.Arrays;

public class UserCreateTaskHandler extends AbstractSimpleRemoteHandler<CHUserTask> {

    private CHUserTask chUserTask;

    public UserCreateTaskHandler(IRemoteServiceCallback<CHUserTask> callback, CHUserTask chUserTask) {
        super(callback);
        this.chUserTask = chUserTask;
    }

    @Override
    protected JSONRPCResponse<CHUserTask> executeRoutine(Void... params) {
        return executeService(new UserCreateTaskRPCService(new CHUserTaskToken(chUserTask,token)));
    }

    @Override
    protected boolean checkSuccess(JSONRPCResponse<CHUserTask> result) {
        boolean res = super.checkSuccess(result);
        if(res) {
            // Saves the task object passed in at construction, not result.getResult().
            DataBaseGateway.getInstance().saveUserTasks(Arrays.asList(chUserTask));

            // The start date is in seconds; multiplying by 1000L gives the milliseconds
            // DateUtils.isToday expects (86400 becomes 86400000). The long literal keeps the
            // product from overflowing int.
            if(DateUtils.isToday(chUserTask.getStartDate()*1000L)) {
                TheApplication.getInstance().setTaskCount(TheApplication.getInstance().getTaskCount()+1);
            }
        }
        return res;
    }
}
