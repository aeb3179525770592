package com.evmemex.health.controller.executor;

import android.os.AsyncTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs commands one at a time, in the order given, on AsyncTask's thread pool. execute returns at
 * once, so the caller's thread (usually the UI thread) never runs a command itself.
 */
public class SerialExecutor implements Executor {

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    private Runnable active;

    @Override
    public synchronized void execute(final Runnable command) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        if (active == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(active);
        }
    }
}
