package com.garlavo.android.nltracking_plugin.api;

/**
 * Registers the app's page mapping with NLTrackingHelper (the implementation is looked up by
 * name).
 */
public interface INLTrackingHelperInit {
    void init();
}
