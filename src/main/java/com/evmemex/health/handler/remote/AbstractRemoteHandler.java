package com.evmemex.health.handler.remote;

import com.evmemex.health.handler.AbstractHandler;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.remote.model.CHFail;
import com.evmemex.health.remote.model.JSONRPCResponse;

/**
 * Runs one remote call in the background and reports it to the callback on the main thread:
 * onStartTask, then onSuccess, onServerError or onFailure, then onFinishTask. The callback may be
 * null; checkSuccess runs anyway, because subclasses store results there.
 */
public abstract class AbstractRemoteHandler<T> extends AbstractHandler<JSONRPCResponse<T>> {

    protected IRemoteServiceCallback<T> callback;

    public AbstractRemoteHandler(IRemoteServiceCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStartTask();
        }
    }

    /**
     * Never returns null: an exception (e.g. Retrofit's network error) or a missing response
     * becomes a response carrying a CHFail.
     */
    @Override
    protected JSONRPCResponse<T> doInBackground(Void... params) {
        JSONRPCResponse<T> response;
        try {
            response = super.doInBackground(params);
        } catch (Exception e) {
            response = new JSONRPCResponse<T>();
            response.setFail(new CHFail(e.getMessage(), e));
        }
        if (response == null) {
            response = new JSONRPCResponse<T>();
            response.setFail(new CHFail("Empty result", null));
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONRPCResponse<T> response) {
        super.onPostExecute(response);
        postExecute(response);
    }

    protected void postExecute(JSONRPCResponse<T> response) {
        boolean success = checkSuccess(response);
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess(response.getResult());
        } else if (response.getCHError() != null) {
            callback.onServerError(response.getCHError());
        } else {
            callback.onFailure(response.getFail() != null ? response.getFail() : new CHFail("Empty result", null));
        }
        callback.onFinishTask();
    }

    /**
     * True when the response holds a result and neither a server error nor a failure.
     */
    protected boolean checkSuccess(JSONRPCResponse<T> result) {
        return result != null && result.getCHError() == null && result.getFail() == null
                && result.getResult() != null;
    }
}
