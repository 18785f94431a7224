/*
 * Hands out one shared NLCastManager, built lazily through the current factory; getFactory falls
 * back to defaultFactory, which just constructs a plain NLCastManager, whenever no factory has
 * been assigned.
 */
package com.garlavo.android.chromecast;

/**
 * NLCast is an entry for accessing CastManager generally.
 */
public class NLCast {

    private static NLCastManager manager = null;
    private static NLCastFactory factory = null;
    private static final NLCastFactory defaultFactory = new NLCastFactory() {

        @Override
        public NLCastManager createManager() {
            return new NLCastManager();
        }
    };

    private NLCast() {
    }

    /**
     * The factory is asked only on the first call; every later call returns that same manager
     * instance.
     */
    public static NLCastManager getManager() {
        if (manager == null) {
            manager = getFactory().createManager();
        }
        return manager;
    }

    public static NLCastFactory getFactory() {
        if (factory == null) {
            factory = defaultFactory;
        }
        return factory;
    }
}
