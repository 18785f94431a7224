package com.garlavo.engine.ui.assist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The lifecycle status of a screen part (0 destroyed, 1 created, 2 started/resumed, 3 stopped)
 * and actions waiting for a status: {@link #runOnStatus} runs the action at once when the status
 * is reached, else when it is next set.
 */
public class StatusHelper {

    private int status;
    private final List<Object[]> pending = new ArrayList<Object[]>();

    public void setStatus(int status) {
        this.status = status;
        List<Runnable> ready = new ArrayList<Runnable>();
        for (Iterator<Object[]> it = pending.iterator(); it.hasNext(); ) {
            Object[] entry = it.next();
            if ((Integer) entry[0] == status) {
                ready.add((Runnable) entry[1]);
                it.remove();
            }
        }
        for (Runnable r : ready) {
            r.run();
        }
    }

    public int getStatus() {
        return status;
    }

    /** Whether the part is started (status 2). */
    public boolean isReady() {
        return status == 2;
    }

    public void runOnStatus(int status, Runnable action) {
        if (this.status == status) {
            action.run();
        } else {
            pending.add(new Object[]{status, action});
        }
    }
}
