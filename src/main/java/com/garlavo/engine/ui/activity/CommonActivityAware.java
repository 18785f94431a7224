package com.garlavo.engine.ui.activity;

/**
 * An activity that hands out parts of itself (providers) by class to its fragments.
 */
public interface CommonActivityAware {

    <T> T findByClass(Class<T> cls);
}
