/*
 * Listener for remote tasks: start and finish events, a typed result, a CHFail failure and a
 * CHError server error.
 */
package com.evmemex.health.handler.event;

import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;

public interface IRemoteServiceCallback<T> {

    void onStartTask();

    void onSuccess(T result);

    void onFailure(CHFail error);

    void onServerError(CHError error);

    void onFinishTask();

}
