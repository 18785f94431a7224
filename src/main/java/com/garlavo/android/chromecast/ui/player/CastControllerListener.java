/*
 * Callback through which the cast video controller reports connection or content errors.
 */
package com.garlavo.android.chromecast.ui.player;

public interface CastControllerListener {
    enum ErrorType{
        NO_CONNECTION, DIFFERENT_VIDEO
    }
    void onError(ErrorType type);
}
