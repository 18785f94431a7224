/*
 * The contract for a player that runs outside the framework. NeuPlayer drives it with the same
 * sequence it uses for the framework player: it sets all eight listeners when it is built, then
 * calls prepareAsync, then start, pause and seekTo, and at the end stop followed by release. Each
 * callback is routed into NeuPlayer's own handling. Positions and durations are long milliseconds.
 */
package com.garlavo.media.core;

import android.view.SurfaceHolder;

/**
 * A player that another party runs (for example a cast receiver): {@link NeuPlayer} drives it in
 * place of the framework player and receives its events through these listeners.
 */
public interface AbstractPlayer {

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long ms);

    void setVolume(float left, float right);

    /**
     * NeuPlayer reads both sizes once in its prepared callback; later changes arrive through
     * OnVideoSizeChangedListener.
     */
    int getVideoWidth();

    int getVideoHeight();

    /**
     * NeuPlayer returns this value directly instead of working it out from the duration.
     */
    boolean isLive();

    boolean isPlaying();

    boolean isPaused();

    boolean isStopped();

    boolean isBuffering();

    boolean canSeek();

    boolean canPreSeek();

    int getExtendFlags();

    /**
     * NeuPlayer narrows this to int, so only durations that fit in an int of milliseconds survive.
     */
    long getDuration();

    long getCurrentPosition();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnBufferingStatusListener(OnBufferingStatusListener listener);

    void setOnClosedCaptionDetectedListener(OnClosedCaptionDetectedListener listener);

    void setOnSeekCompletedListener(OnSeekCompletedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setDisplay(SurfaceHolder holder);

    interface OnPreparedListener {
        void onPrepared(AbstractPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(AbstractPlayer player, int width, int height);
    }

    interface OnCompletionListener {
        void onCompletion(AbstractPlayer player);
    }

    interface OnBufferingUpdateListener {
        /**
         * NeuPlayer only records the percent, as text such as "40%", in its information map.
         */
        void onBufferingUpdate(AbstractPlayer player, int percent);
    }

    interface OnBufferingStatusListener {
        void onBufferingStatus(AbstractPlayer player, boolean buffering);
    }

    interface OnClosedCaptionDetectedListener {
        /**
         * NeuPlayer passes the flag straight on to its own closed-caption listener.
         */
        void onClosedCaptionDetected(AbstractPlayer player, boolean available);
    }

    interface OnSeekCompletedListener {
        void onSeekComplete();
    }

    interface OnErrorListener {
        /**
         * NeuPlayer puts what and extra into the JSON detail of its error callback.
         */
        void onError(AbstractPlayer player, int what, int extra);
    }
}
