/*
 * Gives access to the manager registered under the key lib.manager.media, cast to this class.
 */
package com.garlavo.app.core.application.manager;

import com.garlavo.engine.application.BaseManager;

/**
 * The player's manager slot ({@code lib.manager.media}).
 */
public class MediaManager extends BaseManager {

    public static MediaManager getDefault() {
        return (MediaManager) NLManagers.getManager("lib.manager.media");
    }
}
