/*
 * Every enqueued task stays in pending from enqueue until its run ends, so cancelAll reaches both
 * queued and running tasks. The pool starts with 4 core and 8 maximum threads and an unbounded
 * queue; the setters keep the maximum at least the core.
 */
package com.torveria.duapp.scan.thread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the decode tasks on a thread pool. cancelAll cancels every task not yet finished.
 */
public class Dispatcher {
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 8, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Guarded by its own lock, since tasks leave it from pool threads.
     */
    private final List<DetectRunnable> pending = new ArrayList<>();

    public void enqueue(final DetectRunnable runnable) {
        synchronized (pending) {
            pending.add(runnable);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    // Removal is in finally, so a task that throws still leaves the list.
                    synchronized (pending) {
                        pending.remove(runnable);
                    }
                }
            }
        });
    }

    public void setCorePoolSize(int size) {
        // The maximum is raised first when needed, since the core may not exceed it.
        if (size > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(size);
        }
        executor.setCorePoolSize(size);
    }

    public void setMaximumPoolSize(int size) {
        // Held at least the core, since ThreadPoolExecutor rejects a maximum below the core: size
        // 2 with core 4 gives 4.
        executor.setMaximumPoolSize(Math.max(size, executor.getCorePoolSize()));
    }

    public void cancelAll() {
        synchronized (pending) {
            for (DetectRunnable runnable : pending) {
                runnable.cancel();
            }
            // After clearing, the finally in enqueue finds nothing to remove for these tasks.
            pending.clear();
        }
    }
}
