/*
 * Remote task listener that also receives integer progress updates.
 */
package com.evmemex.health.handler.event;

public interface IRemoteProgressCallback<T> extends IRemoteServiceCallback<T> {

    void onProgress(int progress);

}
