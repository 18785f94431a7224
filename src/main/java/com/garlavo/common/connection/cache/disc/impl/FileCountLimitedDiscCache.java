package com.garlavo.common.connection.cache.disc.impl;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disc cache that keeps at most the given number of files; when a new file is put past the limit,
 * the least recently modified files are deleted.
 */
public class FileCountLimitedDiscCache extends UnlimitedDiscCache {

    private final int maxFileCount;

    public FileCountLimitedDiscCache(File cacheDir, int maxFileCount) {
        super(cacheDir);
        this.maxFileCount = maxFileCount;
    }

    @Override
    public synchronized void put(String key, File file) {
        file.setLastModified(System.currentTimeMillis());
        File[] files = cacheDir.listFiles();
        if (files == null || files.length <= maxFileCount) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length - maxFileCount; i++) {
            if (!files[i].equals(file)) {
                files[i].delete();
            }
        }
    }
}
