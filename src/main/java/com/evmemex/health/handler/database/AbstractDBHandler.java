/*
 * Base for handlers that load data locally: after the inherited execution finishes, onPostExecute
 * passes the result to a DatabaseCallback, so subclasses only supply the loading routine.
 */
package com.evmemex.health.handler.database;

import com.evmemex.health.handler.AbstractHandler;
import com.evmemex.health.handler.event.DatabaseCallback;

public class AbstractDBHandler<T> extends AbstractHandler<T> {

    private DatabaseCallback<T> callback;

    public AbstractDBHandler(DatabaseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        fireResult(t);
    }

    /**
     * A null callback is allowed; the result is then dropped.
     */
    protected void fireResult(T data) {
        if (callback != null) callback.supply(data);
    }

}
