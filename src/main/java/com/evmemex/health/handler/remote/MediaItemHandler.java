/*
 * Loads one media item by id. The stored copy is used when present; otherwise UserMediaItemServise
 * fetches it with the token and id. A server result is not saved locally.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenId;
import com.evmemex.health.remote.user.UserMediaItemServise;

public class MediaItemHandler extends AbstractSimpleRemoteHandler<CHMedia> {

    private int id;

    public MediaItemHandler(IRemoteServiceCallback<CHMedia> callback, int id) {
        super(callback);
        this.id = id;
    }

    @Override
    protected JSONRPCResponse<CHMedia> executeRoutine(Void... params) {
        CHMedia result = DataBaseGateway.getInstance().getMedia(id);
        JSONRPCResponse<CHMedia> serviceResponse;
        // A missing item goes to the server; a found item is wrapped in a new response that is not
        // marked local.
        if (result == null) {
            serviceResponse = executeService(new UserMediaItemServise(new TokenId(token, id)));
        } else {
            serviceResponse = new JSONRPCResponse<CHMedia>();
            serviceResponse.setResult(result);
        }
        return serviceResponse;
    }

}
