/*
 * Declares a single no-argument callback, onCastCompletion, for implementers to receive.
 */
package com.garlavo.android.chromecast.ui.player.listener;

public interface OnCastCompletionListener {
    void onCastCompletion();
}
