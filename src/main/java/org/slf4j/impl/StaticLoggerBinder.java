/*
 * Supplies slf4j with its logger factory. The single StaticLoggerBinder hands out one
 * ILoggerFactory, which creates an NLslfLog for a logger name on its first request and returns
 * that same instance for every later request of the name.
 */
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.spi.LoggerFactoryBinder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds slf4j 1.7 to {@link NLslfLog}.
 */
public final class StaticLoggerBinder implements LoggerFactoryBinder {

    private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

    // Read by slf4j to check the binding's API version.
    public static String REQUESTED_API_VERSION = "1.6.99";

    private final ILoggerFactory factory = new ILoggerFactory() {
        private final ConcurrentHashMap<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();

        @Override
        public Logger getLogger(String name) {
            Logger logger = loggers.get(name);
            if (logger == null) {
                Logger created = new NLslfLog(name);
                // When two threads create a logger for the same name at once, putIfAbsent keeps
                // the first and both callers return it, so each name maps to exactly one NLslfLog.
                logger = loggers.putIfAbsent(name, created);
                if (logger == null) {
                    logger = created;
                }
            }
            return logger;
        }
    };

    public static StaticLoggerBinder getSingleton() {
        return SINGLETON;
    }

    @Override
    public ILoggerFactory getLoggerFactory() {
        return factory;
    }

    @Override
    public String getLoggerFactoryClassStr() {
        return NLslfLog.class.getName();
    }
}
