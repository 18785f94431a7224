package com.garlavo.engine.ui.activity;

/**
 * A launch (splash) screen: once the launch steps are done it finishes, or, when asked to
 * relaunch after a failure while stopped, when it comes back.
 */
public interface BaseLaunchActivityAware {

    void finishOrDefer(boolean relaunchOnFailure);
}
