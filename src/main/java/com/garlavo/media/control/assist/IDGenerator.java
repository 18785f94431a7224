package com.garlavo.media.control.assist;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out increasing ids, starting at 1.
 */
public class IDGenerator {

    private final AtomicInteger last = new AtomicInteger();

    public int next() {
        return last.incrementAndGet();
    }
}
