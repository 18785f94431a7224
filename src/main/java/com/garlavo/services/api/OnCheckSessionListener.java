/*
 * Callback with one no-argument method signalling a session timeout.
 */
package com.garlavo.services.api;

public interface OnCheckSessionListener {

    void onSessionTimeout();
}
