/*
 * Callback told whether a cast session is now connected.
 */
package com.garlavo.android.chromecast.interfaces;

public interface OnCastConnectionChangeListener {
    void onConnectionChanged(boolean isConnected);
}
