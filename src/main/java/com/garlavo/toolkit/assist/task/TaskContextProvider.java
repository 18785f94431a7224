package com.garlavo.toolkit.assist.task;

/**
 * Marks something (a screen part, a fragment delegate) that owns a {@link TaskContext} for the
 * tasks it starts.
 */
public interface TaskContextProvider {
}
