package com.garlavo.nlplayer.exoplayer;

/**
 * A playback failure the player can recover from by being prepared again (a live window that
 * moved away, a dropped connection).
 */
public class ExoPlayerRecoverableException extends Exception {

    public ExoPlayerRecoverableException(String message, Throwable cause) {
        super(message, cause);
    }
}
