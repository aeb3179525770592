/*
 * Marks a message as used on the server. The id and type given at construction are combined with
 * the inherited token into a TokenSetUse, sent through UserSetUsedMessageService, and the Status
 * response is returned as it comes back.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenSetUse;
import com.evmemex.health.remote.user.UserSetUsedMessageService;

public class UserSetUsedMessageHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    private int id;
    private String type;


    /**
     * The callback is typed to Status, which matches the result this handler yields.
     */
    public UserSetUsedMessageHandler(IRemoteServiceCallback<com.evmemex.health.model.Status> callback, int id,
            String type) {
        super(callback);
        this.id = id;
        this.type = type;

    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserSetUsedMessageService(new TokenSetUse(token, id, type)));
    }
}
