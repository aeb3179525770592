/*
 * Marks a message as read. The constructor updates the unread count and the read date at once, and
 * the routine then saves the message locally before asking the server to record the read.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.TheApplication;
import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.TokenId;
import com.evmemex.health.remote.user.UserSetReadMessage;

import java.util.Date;

public class UserReadMessage extends AbstractSimpleRemoteHandler<com.evmemex.health.model.Status> {

    private CHMessage message;

    public UserReadMessage(IRemoteServiceCallback<com.evmemex.health.model.Status> callback,CHMessage message) {
        super(callback);
        this.message = message;

        // Only a message with read date 0 counts as unread, so re-reading an already read message
        // leaves the count alone.
        if(message.getReadDate()==0) {
            TheApplication.getInstance().setUnreadCount(TheApplication.getInstance().getUnreadMessagesCount()-1);
        }

        // The read date is in seconds since the epoch: milliseconds divided by 1000.
        message.setReadDate(new Date().getTime()/1000);
    }

    @Override
    protected JSONRPCResponse<com.evmemex.health.model.Status> executeRoutine(Void... params) {

        // The local save runs before the remote call, so the stored read date is set whatever the
        // server answers.
        DataBaseGateway.getInstance().saveMessage(message);

        return executeService(new UserSetReadMessage(new TokenId(token,message.getId())));
    }
}
