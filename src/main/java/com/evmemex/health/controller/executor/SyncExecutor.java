/*
 * Runs each submitted task immediately on the calling thread, so execution is synchronous.
 */
package com.evmemex.health.controller.executor;

import java.util.concurrent.Executor;

public class SyncExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
