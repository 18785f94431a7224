package com.garlavo.android.chromecast.interfaces;

/**
 * Adds show and hide checks for the popup menu on top of the play-now callback.
 */
public interface OnPopupMenuListener extends OnPlayNowListener {
    boolean shouldShowPopupMenu();
    boolean shouldHidePopupMenu();
}
