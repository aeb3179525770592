/*
 * Requests the segment list from the server with the shared session token; nothing is read from or
 * written to the local database.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.Segment;
import com.evmemex.health.remote.app.AppSegmentRPCService;
import com.evmemex.health.remote.model.JSONRPCResponse;

public class AppSegmentHandler extends AbstractSimpleRemoteHandler<Segment[]> {

    public AppSegmentHandler(IRemoteServiceCallback<Segment[]> callback) {
        super(callback);
    }

    @Override
    protected JSONRPCResponse<Segment[]> executeRoutine(Void... params) {
        // Uses the static token, so this depends on a token already held by the application or set
        // by login.
        return executeService(new AppSegmentRPCService(token));
    }

}
