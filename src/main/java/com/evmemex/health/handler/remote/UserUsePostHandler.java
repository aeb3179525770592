/*
 * Tells the server a post was used. executeRoutine pairs the inherited token with the post id in a
 * TokenId, runs UserSetUsedPostRPCService, and returns its Status response.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenId;
import com.evmemex.health.remote.user.UserSetUsedPostRPCService;

public class UserUsePostHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    private int id;

    public UserUsePostHandler(IRemoteServiceCallback<com.evmemex.health.model.Status> callback, int id) {
        super(callback);
        this.id = id;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserSetUsedPostRPCService(new TokenId(token, id)));
    }
}
