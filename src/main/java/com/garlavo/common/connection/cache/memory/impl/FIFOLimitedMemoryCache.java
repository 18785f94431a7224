/*
 * Keeps an insertion-ordered map with a running byte total. put, remove and clear change the total
 * together with the map, under the object's lock, so eviction can be decided without re-measuring
 * every bitmap.
 */
package com.garlavo.common.connection.cache.memory.impl;

import android.graphics.Bitmap;

import com.garlavo.common.connection.cache.memory.MemoryCache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept up to a total size in bytes; past it, the bitmaps put first are dropped first.
 */
public class FIFOLimitedMemoryCache implements MemoryCache<String, Bitmap> {

    private final int sizeLimit;
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>();
    private int size;

    public FIFOLimitedMemoryCache(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    private static int sizeOf(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public synchronized Bitmap get(String key) {
        return map.get(key);
    }

    @Override
    public synchronized void put(String key, Bitmap value) {
        // Removing any old value first keeps the total from counting the key twice. A bitmap
        // larger than the whole limit is then dropped, leaving the key absent.
        remove(key);
        int valueSize = sizeOf(value);
        if (valueSize > sizeLimit) {
            return;
        }
        map.put(key, value);
        size += valueSize;
        // Evicts oldest entries first until the total is within the limit. With a limit of 100 and
        // A of 60 stored, putting B of 50 gives 110 and drops A. The new entry is last and fits
        // alone, so it is never evicted.
        for (Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator(); size > sizeLimit && it.hasNext(); ) {
            size -= sizeOf(it.next().getValue());
            it.remove();
        }
    }

    @Override
    public synchronized void remove(String key) {
        Bitmap old = map.remove(key);
        if (old != null) {
            size -= sizeOf(old);
        }
    }

    @Override
    public synchronized void clear() {
        map.clear();
        size = 0;
    }
}
