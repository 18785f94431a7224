package com.garlavo.media.tv.callback;

/**
 * Lets the controls ask which transport actions the host supports.
 */
public interface SupportFeatureCallBack {
    boolean supportsPlayPause();

    boolean supportsSeek();

    boolean supportsSkip();

    boolean supportsFastForward();
}
