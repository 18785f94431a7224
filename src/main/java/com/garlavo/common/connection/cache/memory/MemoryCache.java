package com.garlavo.common.connection.cache.memory;

/**
 * A cache of values in memory.
 */
public interface MemoryCache<K, V> {

    V get(K key);

    void put(K key, V value);

    void remove(K key);

    void clear();
}
