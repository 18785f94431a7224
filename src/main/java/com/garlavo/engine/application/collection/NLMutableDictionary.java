package com.garlavo.engine.application.collection;

/**
 * Named entries, read through {@link #get(String)} and {@link #entries()}.
 */
public interface NLMutableDictionary extends NLMutableData {

    void putEntry(String key, NLData data);

    /** Same as {@link #putEntry}. */
    default void put(String key, NLData data) {
        putEntry(key, data);
    }
}
