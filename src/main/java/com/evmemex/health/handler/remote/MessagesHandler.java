/*
 * Pages messages from the remote service and mirrors them into the local database, with a matching
 * database read for the same offset and limit. The remote path unwraps the service's wrapper into
 * a plain message array and pushes the unread total to the application. It then rewrites the
 * cache: a request at offset 0 first empties the stored messages, and every page that has a result
 * is saved, so paging forward from 0 rebuilds the cache one page at a time.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.TheApplication;
import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.remote.app.AppMessagesRPCService;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.MessagesResponse;

import java.util.Arrays;
import java.util.List;

public class MessagesHandler extends AbstractRangeRemoteHandler<CHMessage[]> {

    public MessagesHandler(IRemoteServiceCallback<CHMessage[]> callback, int _offset, int _limit) {
        super(callback, _offset, _limit);
    }

    public MessagesHandler(IRemoteServiceCallback<CHMessage[]> callback, int _offset, int _limit,boolean remoteOnly) {
        super(callback, _offset, _limit,remoteOnly);
    }

    @Override
    protected JSONRPCResponse<CHMessage[]> executeRemoteRoutine() {
        // The service answers with a wrapper that holds both the page and the unread total, so a
        // second response of the array type is built for callers.
        JSONRPCResponse<MessagesResponse> response = executeService(new AppMessagesRPCService(getRange()));
        JSONRPCResponse<CHMessage[]> jsonrpcResponse = new JSONRPCResponse<>();

        if(response.getResult()!=null) {
            jsonrpcResponse.setResult(response.getResult().getMessages());
            TheApplication.getInstance().setUnreadCount(response.getResult().getUnreadMessagesCount());

            // Offset 0 marks a fresh first page. With limit 20, offset 0 clears the cache and
            // stores 20 messages, and offset 20 then appends the next 20.
            if(offset==0) {
                DataBaseGateway.getInstance().clearMessages();
            }

            DataBaseGateway.getInstance().saveMessages(Arrays.asList(response.getResult().getMessages()));
        }

        // Error and failure are copied whether or not a result arrived, so the caller sees the
        // service's failure state unchanged.
        jsonrpcResponse.setCHError(response.getCHError());
        jsonrpcResponse.setFail(response.getFail());
        return jsonrpcResponse;
    }

    @Override
    protected CHMessage[] executeLocalRoutine() {
        List<CHMessage> list = DataBaseGateway.getInstance().getMessages(offset,limit);
        // An empty range yields null rather than an empty array.
        return list.isEmpty()?null:list.toArray(new CHMessage[list.size()]);
    }

    @Override
    protected AbstractRangeRemoteHandler<CHMessage[]> createRemoteCall() {
        // Keeps the same callback and range, with the remote-only flag set.
        return new MessagesHandler(callback,offset,limit,true);
    }
}
