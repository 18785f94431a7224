package com.garlavo.common.connection.cache.disc.impl;

import com.garlavo.common.connection.cache.disc.DiscCache;

import java.io.File;

/**
 * Disc cache without size limit: one file per key (the key's hash code) in the cache directory.
 */
public class UnlimitedDiscCache implements DiscCache {

    protected final File cacheDir;

    public UnlimitedDiscCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public void put(String key, File file) {
        // Nothing to track: the file is already in place.
    }

    @Override
    public File get(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    @Override
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
