/*
 * Gives an empty body to every IRemoteServiceCallback method, so a listener can subclass it and
 * override only the events it cares about.
 */
package com.evmemex.health.handler.event;

import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;

public abstract class EmptyRemoteServiceCallbackAdapter<T> implements IRemoteServiceCallback<T> {

    public void onStartTask() {    }

    public void onSuccess(T result) {   }

    public void onFailure(CHFail error) {   }

    public void onServerError(CHError error) {  }

    public void onFinishTask() {    }

}
