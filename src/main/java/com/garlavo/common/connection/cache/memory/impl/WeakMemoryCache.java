package com.garlavo.common.connection.cache.memory.impl;

import android.graphics.Bitmap;

import com.garlavo.common.connection.cache.memory.MemoryCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Weak references to every bitmap handed out, in front of a strong (size-limited) cache: a bitmap
 * dropped from the strong cache but still shown somewhere is found again here.
 */
public class WeakMemoryCache {

    private final Map<String, WeakReference<Bitmap>> map = new HashMap<String, WeakReference<Bitmap>>();

    public synchronized Bitmap get(String key, MemoryCache<String, Bitmap> strong) {
        Bitmap bitmap = strong == null ? null : strong.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        WeakReference<Bitmap> ref = map.get(key);
        bitmap = ref == null ? null : ref.get();
        if (bitmap == null) {
            map.remove(key);
        } else if (strong != null) {
            strong.put(key, bitmap);
        }
        return bitmap;
    }

    public synchronized void put(String key, Bitmap bitmap, MemoryCache<String, Bitmap> strong) {
        map.put(key, new WeakReference<Bitmap>(bitmap));
        if (strong != null) {
            strong.put(key, bitmap);
        }
    }

    public synchronized void clear() {
        map.clear();
    }
}
