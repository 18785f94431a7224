package org.slf4j.impl;

/**
 * Decides whether a log line of a tag and level (android.util.Log levels, 2 = VERBOSE to
 * 7 = ASSERT) is written.
 */
public interface NLslfLogControl {

    boolean isLoggable(String tag, int level);
}
