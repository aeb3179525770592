/*
 * A background task that returns stub() when isStub is set and executeRoutine(params) otherwise;
 * both return null unless a subclass overrides them.
 */
package com.evmemex.health.handler;

import android.os.AsyncTask;

public abstract class AbstractHandler<T> extends AsyncTask<Void, Void, T> {
    protected boolean isStub;

    public void setStub(boolean stub) {
        isStub = stub;
    }

    protected T stub() {
        return null;
    }


    @Override
    protected T doInBackground(Void... params) {
        return isStub ? stub() : executeRoutine(params);
    }

    protected T executeRoutine(Void... params){return null;}
}
