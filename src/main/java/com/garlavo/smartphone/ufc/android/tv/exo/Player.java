/*
 * Declares the playback controls a video player offers and the callbacks it reports through.
 * PlayView implements Listener and drives a Player through setSurfaceHolder and prepare.
 */
package com.garlavo.smartphone.ufc.android.tv.exo;

import android.view.SurfaceHolder;

public interface Player {
    /**
     * The regular states run from 1 (idle) to 5 (ended), and this custom value of -1 lies outside
     * that range, so it can't match any of them.
     */
    int CUSTOM_PLAYER_STATE_RECOVER_ERROR = -1;
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    void setSurfaceHolder(SurfaceHolder holder);
    void prepare();


    void resume();
    void pause();
    void blockingClearSurface();
    void setDivXDRMAuxInfo(String drmInfo);

    void seekTo(long longValue);

    void setPlayRate(double rate);
    void instantReplay(int currentBitrate, double rate);

    long getDuration();

    long getCurrentPosition();

    void release();

    void addListener(Listener listener);


    long getAST();

    /**
     * Receives player events once registered through addListener; PlayView implements every method
     * here.
     */
    public interface Listener {
        public void onStateChanged(boolean playWhenReady, int playbackState);
        public void onError(Exception e);
        public void onVideoLevelChanged(int adaptiveBitrate, int width, int height);
        public void onSeekRangeChange(long startPosMs, long endPosMs);
        public void onPlayRateChange(double newPlayRate);
        public void onBandwidthEvent(long bitrate);
        public void onAspectRatioChange(float width_height_ratio);
    }
}
