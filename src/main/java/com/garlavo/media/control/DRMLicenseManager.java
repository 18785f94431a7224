package com.garlavo.media.control;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the offline DRM key set ids of downloaded streams, by URL, and which of them were used.
 */
public class DRMLicenseManager {

    private static final DRMLicenseManager INSTANCE = new DRMLicenseManager();

    private final Map<String, byte[]> keySetIds = new HashMap<>();
    private final Set<String> used = new HashSet<>();

    public static DRMLicenseManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putKeySetId(String url, byte[] keySetId) {
        keySetIds.put(url, keySetId);
    }

    /** Null when no license was stored for the URL. */
    public synchronized byte[] getKeySetId(String url) {
        return keySetIds.get(url);
    }

    public synchronized void markKeySetIdUsed(String url) {
        if (keySetIds.containsKey(url)) {
            used.add(url);
        }
    }
}
