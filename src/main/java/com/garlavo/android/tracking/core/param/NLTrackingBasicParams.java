package com.garlavo.android.tracking.core.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one tracking call, by name, in the order they were put.
 */
public class NLTrackingBasicParams {

    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public NLTrackingBasicParams() {
    }

    public NLTrackingBasicParams(NLTrackingBasicParams other) {
        putAll(other);
    }

    /** A null value removes the key. */
    public NLTrackingBasicParams put(String key, Object value) {
        if (key == null) return this;
        synchronized (params) {
            if (value == null) params.remove(key);
            else params.put(key, value);
        }
        return this;
    }

    public NLTrackingBasicParams putAll(NLTrackingBasicParams other) {
        if (other != null && other != this) putAll(other.toMap());
        return this;
    }

    public NLTrackingBasicParams putAll(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public Object get(String key) {
        synchronized (params) {
            return params.get(key);
        }
    }

    public NLTrackingBasicParams remove(String key) {
        synchronized (params) {
            params.remove(key);
        }
        return this;
    }

    /** Puts these params into the map, over any same-named values there. */
    public void merge(Map<String, Object> target) {
        target.putAll(toMap());
    }

    /** A copy: changes to it do not reach these params. */
    public Map<String, Object> toMap() {
        synchronized (params) {
            return new LinkedHashMap<>(params);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toMap();
    }
}
