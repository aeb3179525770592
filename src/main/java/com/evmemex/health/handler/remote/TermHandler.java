/*
 * Retrieves the terms-of-use text from the app service using the session token, and also supplies
 * a canned response for the stub path.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.TermOfUse;
import com.evmemex.health.remote.app.AppTermRPCService;
import com.evmemex.health.remote.model.JSONRPCResponse;

public class TermHandler extends AbstractSimpleRemoteHandler<TermOfUse> {

    public TermHandler(IRemoteServiceCallback<TermOfUse> callback) {
        super(callback);
    }

    @Override
    protected JSONRPCResponse<TermOfUse> stub() {
        JSONRPCResponse<TermOfUse> response = new JSONRPCResponse<>();
        response.setResult(new TermOfUse("stub text for term of use fragment....... sdfsdkfj ajsdhfkjas dsa sdasd "));
        return response;
    }

    @Override
    protected JSONRPCResponse<TermOfUse> executeRoutine(Void... params) {
        return executeService(new AppTermRPCService(token));
    }
}
