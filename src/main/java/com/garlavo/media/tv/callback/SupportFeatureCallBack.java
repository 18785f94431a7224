package com.garlavo.media.tv.callback;

/**
 * Lets the controls ask which optional actions (subtitles, audio tracks, closed captions,
 * picture-in-picture) the host supports.
 */
public interface SupportFeatureCallBack {
    boolean supportsSubtitles();

    boolean supportsClosedCaptions();

    boolean supportsMultiAudio();

    boolean supportsPictureInPicture();
}
