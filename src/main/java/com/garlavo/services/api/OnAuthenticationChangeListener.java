/*
 * Callback given the new authentication state as a boolean.
 */
package com.garlavo.services.api;

public interface OnAuthenticationChangeListener {
    void onAuthenticationChanged(boolean isAuthenticated);
}
