package com.garlavo.android.chromecast.interfaces;

/**
 * Adds the cast popup menu's add-to-queue and play-next callbacks to the play-now callback.
 */
public interface OnPopupMenuListener extends OnPlayNowListener {
    boolean onAddToQueue();
    boolean onPlayNext();
}
