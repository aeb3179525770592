/*
 * Base for remote handlers. It holds the session token shared by all of them and runs an RPC
 * service on the calling thread, returning that service's response.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.Token;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.model.JSONRPCResponse;

public abstract class AbstractSimpleRemoteHandler<T> extends AbstractRemoteHandler<T> {

    /**
     * Static, so the token LoginHandler sets is seen by every handler; initially read from the
     * application once, when the class loads.
     */
    protected static Token token;

    static {
        token = TheApplication.getInstance().getToken();
    }

    public AbstractSimpleRemoteHandler(IRemoteServiceCallback<T> callback) {
        super(callback);
    }

    public <V> JSONRPCResponse<V> executeService(AbstractRPCService<V> rpc) {
        rpc.run();
        return rpc.getServiceResponseObject();
    }

}
