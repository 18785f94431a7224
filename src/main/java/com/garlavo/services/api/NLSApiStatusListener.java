/*
 * Declares three pairs of register and unregister methods, one pair each for session-check,
 * authentication-change and check-games listeners.
 */
package com.garlavo.services.api;

public interface NLSApiStatusListener {
    void registerCheckSessionListener(OnCheckSessionListener listener);
    void unregisterCheckSessionListener(OnCheckSessionListener listener);

    void registerAuthenticationChangeListener(OnAuthenticationChangeListener listener);
    void unregisterAuthenticationChangeListener(OnAuthenticationChangeListener listener);

    void registerCheckGamesListener(OnCheckGamesListener listener);
    void unregisterCheckGamesListener(OnCheckGamesListener listener);
}
