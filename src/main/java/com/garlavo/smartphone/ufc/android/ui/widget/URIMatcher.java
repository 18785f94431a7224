/*
 * Wraps one non-blank uri string for exact comparison.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

/**
 * Matches a uri by exact string comparison.
 */
public class URIMatcher {

    private final String uri;

    private URIMatcher(String uri) {
        this.uri = uri;
    }

    /**
     * Returns null for a null, empty or whitespace-only uri, so callers must check the result. The
     * stored string keeps any surrounding spaces.
     */
    public static URIMatcher create(String uri) {
        if (uri != null && uri.trim().length() != 0) {
            return new URIMatcher(uri);
        } else {
            return null;
        }
    }

    public boolean matches(String uri) {
        return this.uri.equals(uri);
    }
}
