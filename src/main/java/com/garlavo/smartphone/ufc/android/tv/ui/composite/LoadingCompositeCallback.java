/*
 * Notified of refresh requests, each one flagged as user-triggered or not.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

public interface LoadingCompositeCallback {

    void onRefresh(boolean userTriggered);
}
