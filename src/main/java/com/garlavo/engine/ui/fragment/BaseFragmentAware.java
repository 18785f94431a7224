package com.garlavo.engine.ui.fragment;

import com.garlavo.toolkit.assist.task.TaskContextProvider;

/**
 * {@link BaseFragmentAware} defines an interface with some common methods
 * shared by fragments and their delegates.
 */
public interface BaseFragmentAware extends TaskContextProvider {

    /**
     * Returns an object of the given class provided by this component, or null if there is none.
     */
    <T> T findByClass(Class<T> cls);

    /**
     * The interface method for back listener.<br/>
     * Returns true to indicate the back has been handled.
     *
     * @return True if the back has been handled, otherwise false.
     */
    boolean isBackHandled();
}
