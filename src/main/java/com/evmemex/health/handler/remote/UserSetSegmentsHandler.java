/*
 * Sends a list of segment ids with the session token to the user service. The status response is
 * returned as is, with no local update.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenSegments;
import com.evmemex.health.remote.user.UserSetSegmentRPCService;

import java.util.List;

public class UserSetSegmentsHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    /**
     * Stored by reference; the list is read when the request is built in executeRoutine.
     */
    private List<Integer> segments;

    public UserSetSegmentsHandler(IRemoteServiceCallback<com.evmemex.health.model.Status> callback,List<Integer> segments) {
        super(callback);
        this.segments = segments;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserSetSegmentRPCService(new TokenSegments(token,segments)));
    }
}
