package com.garlavo.toolkit.assist.task;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The life of the tasks of one owner. While paused, finished tasks keep their results and deliver
 * them on {@link #resume()}; {@link #destroy()} cancels every task and drops pending results;
 * {@link #reset()} makes a destroyed context usable again.
 */
public class TaskContext {

    private final Set<Task<?>> tasks = new LinkedHashSet<Task<?>>();
    private final List<Runnable> pendingDeliveries = new ArrayList<Runnable>();
    private boolean paused;
    private boolean destroyed;

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized boolean isDestroyed() {
        return destroyed;
    }

    public void pause() {
        synchronized (this) {
            paused = true;
        }
    }

    public void resume() {
        List<Runnable> deliveries;
        synchronized (this) {
            paused = false;
            deliveries = new ArrayList<Runnable>(pendingDeliveries);
            pendingDeliveries.clear();
        }
        for (Runnable r : deliveries) {
            r.run();
        }
    }

    public synchronized void reset() {
        destroyed = false;
        paused = false;
        pendingDeliveries.clear();
    }

    public void destroy() {
        List<Task<?>> running;
        synchronized (this) {
            destroyed = true;
            pendingDeliveries.clear();
            running = new ArrayList<Task<?>>(tasks);
            tasks.clear();
        }
        for (Task<?> task : running) {
            task.cancel();
        }
    }

    synchronized boolean add(Task<?> task) {
        if (destroyed) {
            return false;
        }
        tasks.add(task);
        return true;
    }

    synchronized void remove(Task<?> task) {
        tasks.remove(task);
    }

    /** Runs the delivery now (on the caller's thread), or keeps it until resume when paused. */
    void deliver(Task<?> task, Runnable delivery) {
        synchronized (this) {
            if (destroyed) {
                return;
            }
            if (paused) {
                pendingDeliveries.add(delivery);
                return;
            }
        }
        delivery.run();
    }
}
