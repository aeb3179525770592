/*
 * Loads one content feed item by id. It prefers the copy stored in the database and calls
 * AppContentFeedRPCService only when none is stored. A result fetched from the server is not
 * saved.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.remote.app.AppContentFeedRPCService;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenId;

public class ContentFeedHandler extends AbstractSimpleRemoteHandler<CHFeed> {

    private int id;

    public ContentFeedHandler(IRemoteServiceCallback<CHFeed> callback, int id) {
        super(callback);
        this.id = id;
    }

    @Override
    protected JSONRPCResponse<CHFeed> executeRoutine(Void... params) {
        CHFeed result = DataBaseGateway.getInstance().getFeed(id);
        JSONRPCResponse<CHFeed> serviceResponse;
        // The cached item is wrapped in a new response without the local flag, and this base class
        // starts no refresh afterwards.
        if (result != null) {
            serviceResponse = new JSONRPCResponse<CHFeed>();
            serviceResponse.setResult(result);
        } else {
            serviceResponse = executeService(new AppContentFeedRPCService(new TokenId(token, id)));
        }
        return serviceResponse;
    }

}
