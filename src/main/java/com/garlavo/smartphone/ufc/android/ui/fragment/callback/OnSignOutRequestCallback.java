package com.garlavo.smartphone.ufc.android.ui.fragment.callback;

/**
 * Sign out was asked for (the menu's logout item, or the end of a session). The phone screens
 * answer with the sign-out dialog and the way back to the start; a host may also answer
 * onSignOutRequired itself.
 */
public interface OnSignOutRequestCallback {

    default void navigateToHome() {
    }

    default void onSignOutRequired() {
        navigateToHome();
    }

    default void onLogoutClicked() {
        onSignOutRequired();
    }
}
