package com.garlavo.smartphone.ufc.android.ui.fragment.callback;

/**
 * Turns the host's navigation menu (drawer) on or off, e.g. while a player is full screen.
 */
public interface OnMenuEnableCallback {

    void onDrawerLockChanged(boolean enabled);

    default void setMenuEnabled(boolean enabled) {
        onDrawerLockChanged(enabled);
    }
}
