package com.garlavo.notification.impl.kahuna.utils;

import com.garlavo.notification.utils.LoggerManager;

/**
 * logger used in KahunaNotification.
 */

public class KahunaLogger extends LoggerManager {
    /**
     * Construct with name.
     *
     * @param name   the logger qualified name.
     */
    public KahunaLogger(String name) {
        // Every logger here uses the fixed "NLKahuna" as its first argument; the name tells the
        // classes apart.
        super("NLKahuna", name);
    }
}
