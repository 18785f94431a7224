package com.garlavo.engine.application.data;

/**
 * The configuration built into the app (res/xml): params, the pages (page key to fragment class)
 * and the tabs.
 */
public interface BuiltInConfiguration {

    interface Page {
        /** The page id (key). */
        String getId();

        /** The class name of the page's fragment. */
        String getClassName();
    }

    interface Tab {
    }
}
