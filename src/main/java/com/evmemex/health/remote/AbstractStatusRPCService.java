/*
 * Base for calls that act on one id and get a Status back: subclasses name the JSON-RPC method,
 * and run sends that name with the stored TokenId through changeState.
 */
package com.evmemex.health.remote;

import com.evmemex.health.model.Status;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.TokenId;

public abstract class AbstractStatusRPCService extends AbstractRPCService<Status> {

    private TokenId tokenId;

    public AbstractStatusRPCService(TokenId tokenID) {
        this.tokenId = tokenID;
    }

    protected abstract String getMethod();

    @Override
    protected void run(IRPCService API) {
        serviceResponseObject = API.changeState(new JSONRPCRequest<>(getMethod(), this.tokenId));
    }
}
