/*
 * Single no-argument callback raised when sign-in is required.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.callback;

public interface OnSignInRequestCallback {

    void onSignInRequired();
}
