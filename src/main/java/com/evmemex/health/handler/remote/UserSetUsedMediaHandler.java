/*
 * Reports a media item as used. The handler keeps the item's id and type string, and when it runs
 * it wraps them with the inherited session token in a TokenSetUse request. It sends that request
 * to the UserSetUsedMedia service and expects a Status result.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenSetUse;
import com.evmemex.health.remote.user.UserSetUsedMedia;

public class UserSetUsedMediaHandler extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    private int id;
    private String type;

    public UserSetUsedMediaHandler(IRemoteServiceCallback callback, int id, String type) {
        super(callback);
        this.id = id;
        this.type = type;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserSetUsedMedia(new TokenSetUse(token, id, type)));
    }
}
