package com.garlavo.common.connection.cache.disc;

import java.io.File;

/**
 * Maps cache keys to files in a cache directory.
 */
public interface DiscCache {

    /** Registers the file written for the key. */
    void put(String key, File file);

    /** The file for the key (it may not exist yet). */
    File get(String key);

    void clear();
}
