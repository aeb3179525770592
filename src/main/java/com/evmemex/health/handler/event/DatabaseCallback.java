/*
 * Listener that receives a database handler's result from its onPostExecute.
 */
package com.evmemex.health.handler.event;

public interface DatabaseCallback<T> {

    public void supply(T data);

}
