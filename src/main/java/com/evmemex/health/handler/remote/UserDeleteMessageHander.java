/*
 * Deletes a message on the server. After the base success check passes, it removes the message
 * from the local database and lowers the unread count if the message was never read.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.TheApplication;
import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenId;
import com.evmemex.health.remote.user.UserDeleteMessage;

public class UserDeleteMessageHander extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    private CHMessage message;

    public UserDeleteMessageHander(IRemoteServiceCallback<com.evmemex.health.model.Status> callback,CHMessage message) {
        super(callback);
        this.message = message;
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {
        return executeService(new UserDeleteMessage(new TokenId(token,message.getId())));
    }

    @Override
    protected boolean checkSuccess(JSONRPCResponse<com.evmemex.health.model.Status> result) {
        boolean res = super.checkSuccess(result);
        if(res) {
            // Local removal happens only after success, so a failed delete keeps the cached
            // message.
            DataBaseGateway.getInstance().removeMessage(message.getId());

            // A read date of 0 is treated as unread, so deleting such a message takes one off the
            // unread total. Read messages leave the count alone.
            if(message.getReadDate()==0) {
                TheApplication.getInstance().setUnreadCount(TheApplication.getInstance().getUnreadMessagesCount()-1);
            }
        }
        return res;
    }
}
