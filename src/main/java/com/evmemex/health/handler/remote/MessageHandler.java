/*
 * Loads one message by id, first from the database and otherwise from AppMessageRPCService. Any
 * successful result is then saved, so a message fetched once from the server is served locally
 * next time.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.remote.app.AppMessageRPCService;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenId;

public class MessageHandler extends AbstractSimpleRemoteHandler<CHMessage> {

    private int id;

    public MessageHandler(IRemoteServiceCallback<CHMessage> callback, int id) {
        super(callback);
        this.id = id;
    }

    @Override
    protected JSONRPCResponse<CHMessage> executeRoutine(Void... params) {
        CHMessage result = DataBaseGateway.getInstance().getMessage(id);
        JSONRPCResponse<CHMessage> serviceResponse;
        if (result != null) {
            serviceResponse = new JSONRPCResponse<CHMessage>();
            serviceResponse.setResult(result);
        } else {
            serviceResponse = executeService(new AppMessageRPCService(new TokenId(token, id)));
        }
        return serviceResponse;
    }

    @Override
    protected boolean checkSuccess(JSONRPCResponse<CHMessage> result) {
        boolean res = super.checkSuccess(result);
        // This also runs for cached hits, so a message read from the database is saved again as it
        // was read.
        if (res)
            DataBaseGateway.getInstance().saveMessage(result.getResult());
        return res;
    }

}
