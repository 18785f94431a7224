/*
 * Wraps one shared SLF4J logger named NLIAP and puts a fixed bracketed marker in front of every
 * message, followed by the caller's simple class name when one is known.
 */
package com.garlavo.iap.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IapLogger {
    private static final Logger logger = LoggerFactory.getLogger("NLIAP");

    private final String tag;

    public static IapLogger forClass(Class<?> clz) {
        // A null class gives a null tag, which drops the class bracket from the prefix.
        String tag = (clz == null) ? null : clz.getSimpleName();
        return new IapLogger(tag);
    }

    private IapLogger(String tag) {
        this.tag = tag;
    }

    public void info(String msg) {
        logger.info(prefix() + msg);
    }

    public void info(String format, Object... vararg) {
        logger.info(prefix() + format, vararg);
    }

    public void warn(String msg) {
        logger.warn(prefix() + msg);
    }

    public void warn(String format, Object... vararg) {
        logger.warn(prefix() + format, vararg);
    }

    public void error(String format, Object... vararg) {
        logger.error(prefix() + format, vararg);
    }

    private String prefix() {
        // For forClass(Receipts.class), info("x") logs "[2.1.0] [Receipts] x".
        return (tag == null) ? "[2.1.0] " : "[2.1.0] [" + tag + "] ";
    }
}
