package com.garlavo.app.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Constants shared by the app modules. Subclasses draw their request and result codes from
 * {@link #uniqueId}, so codes taken from it never collide.
 */
public class CoreConstants {

    protected static final AtomicInteger uniqueId = new AtomicInteger(1);

}
