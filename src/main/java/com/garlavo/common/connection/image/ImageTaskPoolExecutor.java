/*
 * Runs image tasks on up to poolSize daemon threads, which are started lazily by execute and then
 * loop taking tasks from a shared priority queue. The queue, the worker list and the shutdown flag
 * are all guarded by the queue's monitor; idle workers wait on it and execute, poke and shutdown
 * wake them. cancel removes queued tasks and reports each to ImageTaskHandler, while shutdown
 * stops the workers and makes later execute calls do nothing.
 */
package com.garlavo.common.connection.image;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Runs image tasks on a fixed number of worker threads, the most recently requested task first
 * (the one the user looks at now).
 */
final class ImageTaskPoolExecutor {

    private final PriorityQueue<ImageTask> queue = new PriorityQueue<ImageTask>(16, new Comparator<ImageTask>() {
        @Override
        public int compare(ImageTask a, ImageTask b) {
            // Comparing b to a puts the larger when first: a task with when 200 is polled before
            // one with when 100.
            return Long.compare(b.when, a.when);
        }
    });
    private final List<Thread> workers = new ArrayList<Thread>();
    private final int poolSize;
    private final ImageTaskProcessor processor;
    private boolean shutdown;

    ImageTaskPoolExecutor(int poolSize, ImageTaskProcessor processor) {
        // A pool size of zero or less still gives one worker.
        this.poolSize = Math.max(1, poolSize);
        this.processor = processor;
    }

    void execute(ImageTask task) {
        synchronized (queue) {
            if (shutdown) {
                return;
            }
            queue.add(task);
            // One thread is started per execute call until the pool is full; with poolSize 3 the
            // first three calls each start one.
            if (workers.size() < poolSize) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        work();
                    }
                }, "ImageTask #" + (workers.size() + 1));
                t.setDaemon(true);
                t.setPriority(Thread.MIN_PRIORITY + 1);
                workers.add(t);
                t.start();
            }
            // One task was added, so waking one waiting worker is enough.
            queue.notify();
        }
    }

    private void work() {
        while (true) {
            ImageTask task;
            synchronized (queue) {
                // The loop re-checks after every wake, since another worker may have taken the
                // task or the wake may be spurious.
                while (queue.isEmpty() && !shutdown) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (shutdown) {
                    return;
                }
                task = queue.poll();
            }
            try {
                // The task runs outside the lock, so other workers and execute are not blocked
                // while it works.
                processor.process(task);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Wakes the workers (e.g. after tasks were re-ordered). */
    void poke() {
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    /** Drops the queued tasks of the context. */
    void cancel(ImageTaskContext context) {
        List<ImageTask> cancelled = new ArrayList<ImageTask>();
        synchronized (queue) {
            for (Iterator<ImageTask> it = queue.iterator(); it.hasNext(); ) {
                ImageTask task = it.next();
                // A null context cancels every queued task; tasks already being processed are not
                // touched.
                if (context == null || task.context == context) {
                    it.remove();
                    cancelled.add(task);
                }
            }
        }
        // Handlers are notified after the lock is released, so their code does not run while
        // holding it.
        for (ImageTask task : cancelled) {
            ImageTaskHandler.notifyFetchingCanceled(task);
        }
    }

    void shutdown() {
        synchronized (queue) {
            shutdown = true;
            queue.clear();
            queue.notifyAll();
            for (Thread t : workers) {
                // Interrupt ends workers blocked in wait; a worker inside process returns when it
                // next sees the flag. Unlike cancel, the cleared tasks are not reported.
                t.interrupt();
            }
            workers.clear();
        }
    }
}
