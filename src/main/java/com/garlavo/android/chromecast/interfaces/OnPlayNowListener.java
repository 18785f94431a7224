/*
 * Callback asked to start playback now, returning a boolean result.
 */
package com.garlavo.android.chromecast.interfaces;

public interface OnPlayNowListener {
    boolean onPlayNow();
}
