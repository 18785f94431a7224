/*
 * Starts a shared id counter at 10; firstFreeId takes 10, leaving the counter at 11.
 */
package com.garlavo.smartphone.ufc.android;

import com.garlavo.app.core.CoreConstants;

import java.util.concurrent.atomic.AtomicInteger;

public class Constants extends CoreConstants {

    protected static final AtomicInteger idSequence;

    static {

        idSequence = new AtomicInteger(10);
    }

    public static final int firstFreeId = idSequence.getAndIncrement();
}
