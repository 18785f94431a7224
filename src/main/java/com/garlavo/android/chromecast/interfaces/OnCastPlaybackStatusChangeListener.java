/*
 * Callback that receives a new playback status as an integer code.
 */
package com.garlavo.android.chromecast.interfaces;

public interface OnCastPlaybackStatusChangeListener {
    void onPlaybackStatusChanged(int status);
}
