/*
 * Declares what a player control exposes: queries about the current media (request, bitrates,
 * position, duration, live state, codec data, last error, full-screen state and dropped frames),
 * releasing the media, and setters for single-purpose listener interfaces. Callback gathers the
 * playback state changes a control reports, and WrappedCallback forwards each of them to a target
 * that can be exchanged. AUTO_BITRATE is a shared bitrate value kept with the interface.
 * MediaAnalytics.createTracker receives a control of this type.
 */
package com.garlavo.media.control;

import com.garlavo.media.control.assist.AdStitching;
import com.garlavo.media.core.DataType;

import java.util.List;
import java.util.Map;

public interface MediaControl {

    MediaConfigurator getConfigurator();

    MediaRequest getMediaRequest();

    int getBandwidth();

    Map<String, String> getCodecInformation();

    DataType.IdBitrate getCurrentBitrate();

    List<DataType.IdBitrate> getBitrates();

    long getCurrentPosition();

    boolean isPlaying();

    int getDuration();

    boolean isLive();

    void releaseMedia();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnCodecInformationReadyListener(OnCodecInformationReadyListener listener);

    void setOnCuePointEventListener(final OnCuePointEventListener listener);

    void setOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener);

    void setOnAdStitcherUpdateListener(OnAdStitcherUpdateListener listener);

    MediaError getLastError();

    void setOnFullScreenChangedListener(OnFullScreenChangedListener listener);

    void setOnRequestRestartListener(OnRequestRestartListener listener);

    boolean isFullScreen();

    int getDropFrameCount();

    String getMultiCDNBytesString();

    interface OnAdStitcherUpdateListener {
        void onAdStitcherUpdate();
        void onAdStitch(AdStitching adStitching);
    }

    interface OnID3DataStreamUpdateListener {
        void onID3DataStreamUpdate(long pts, long dts, byte[] data, int len);
    }

    interface OnPositionUpdateListener {
        void onPositionUpdate(long timeMs);
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnErrorListener {
        void onError(MediaError mediaError);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnCodecInformationReadyListener {
        void onCodecInformationReady(Map<String, String> codecInformation);
    }

    interface OnCuePointEventListener {
        void onCuePointStart();
        void onCuePointEnd();
    }

    /**
     * Every method is abstract, so an implementer must write each one, even for events it ignores.
     * Two are deprecated but remain part of the contract, and WrappedCallback still forwards them.
     */
    interface Callback {

        void onMediaRequest(MediaRequest mediaRequest);

        void onMediaRequestFailed(MediaRequest mediaRequest);

        void onPlayingChanged(boolean playing);

        void onBufferingChanged(boolean buffering);

        void onPositionChanged(long positionMillis);

        void onCompleted();

        void onStopped();

        @Deprecated
        void onSeekRange(DataType.SeekRange range);

        void onBitratesAvailable(List<DataType.IdBitrate> bitrates, int selectedIndex);

        void onBitrateChanged(DataType.IdBitrate selectedBitrate);

        void onSubtitleChanged(DataType.IdLanguage selectedSubtitle);

        void onSubtitlesAvailable(List<DataType.IdLanguage> subtitles, int selectedIndex);

        void onLanguageChanged(DataType.IdLanguage selectedLanguage);

        void onAudioTracksAvailable(List<DataType.IdLanguage> audioTracks, int selectedIndex);

        void onThumbnails(List<DataType.IdThumbnail> thumbnails);

        void onSeeking(boolean seeking);

        void onLoadingChanged(boolean loading);

        void onDurationChanged(long durationMillis);

        void onAudioTrackChanged(int trackIndex);

        void onVolumeChanged(int volume);

        void onVideoSizeChanged(int videoWidth, int videoHeight);

        void onAdvertisement(MediaAdvertisement ad);

        void onLiveChanged(boolean flag);

        @Deprecated
        void onBufferPercent(int percentComplete);

        void onBufferingProgress(int percentage);

        void onAdPlayingChanged(boolean playing);
    }

    /**
     * Declares no methods of its own, so a concrete subclass must still implement every Callback
     * method; being abstract, it can't be instantiated directly.
     */
    abstract class SimpleCallback implements Callback {
    }

    /**
     * Forwards every Callback event to one target that can be swapped at runtime, so a single
     * object can stay handed out while the receiver changes.
     */
    class WrappedCallback implements Callback {

        /**
         * Null until setCallback is called, and null again if it is passed null; while it is null,
         * every event is dropped.
         */
        private Callback callback;

        /**
         * Replaces the previous target; events after this call go only to the new one.
         */
        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onMediaRequest(MediaRequest mediaRequest) {
            if (callback != null) {
                callback.onMediaRequest(mediaRequest);
            }
        }

        @Override
        public void onMediaRequestFailed(MediaRequest mediaRequest) {
            if (callback != null) {
                callback.onMediaRequestFailed(mediaRequest);
            }
        }

        @Override
        public void onPlayingChanged(boolean playing) {
            if (callback != null) {
                callback.onPlayingChanged(playing);
            }
        }

        @Override
        public void onBufferingChanged(boolean buffering) {
            if (callback != null) {
                callback.onBufferingChanged(buffering);
            }
        }

        @Override
        public void onPositionChanged(long positionMillis) {
            if (callback != null) {
                callback.onPositionChanged(positionMillis);
            }
        }

        @Override
        public void onCompleted() {
            if (callback != null) {
                callback.onCompleted();
            }
        }

        @Override
        public void onStopped() {
            if (callback != null) {
                callback.onStopped();
            }
        }

        /**
         * Deprecated in Callback but still passed on, so a target that implements it keeps
         * receiving it. The same holds for onBufferPercent.
         */
        @Override
        public void onSeekRange(DataType.SeekRange range) {
            if (callback != null) {
                callback.onSeekRange(range);
            }
        }

        @Override
        public void onBitratesAvailable(List<DataType.IdBitrate> bitrates, int selectedIndex) {
            if (callback != null) {
                callback.onBitratesAvailable(bitrates, selectedIndex);
            }
        }

        @Override
        public void onBitrateChanged(DataType.IdBitrate selectedBitrate) {
            if (callback != null) {
                callback.onBitrateChanged(selectedBitrate);
            }
        }

        @Override
        public void onSubtitleChanged(DataType.IdLanguage selectedSubtitle) {
            if (callback != null) {
                callback.onSubtitleChanged(selectedSubtitle);
            }
        }

        @Override
        public void onSubtitlesAvailable(List<DataType.IdLanguage> subtitles, int selectedIndex) {
            if (callback != null) {
                callback.onSubtitlesAvailable(subtitles, selectedIndex);
            }
        }

        @Override
        public void onLanguageChanged(DataType.IdLanguage selectedLanguage) {
            if (callback != null) {
                callback.onLanguageChanged(selectedLanguage);
            }
        }

        @Override
        public void onAudioTracksAvailable(List<DataType.IdLanguage> audioTracks, int selectedIndex) {
            if (callback != null) {
                callback.onAudioTracksAvailable(audioTracks, selectedIndex);
            }
        }

        @Override
        public void onThumbnails(List<DataType.IdThumbnail> thumbnails) {
            if (callback != null) {
                callback.onThumbnails(thumbnails);
            }
        }

        @Override
        public void onSeeking(boolean seeking) {
            if (callback != null) {
                callback.onSeeking(seeking);
            }
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            if (callback != null) {
                callback.onLoadingChanged(loading);
            }
        }

        @Override
        public void onDurationChanged(long durationMillis) {
            if (callback != null) {
                callback.onDurationChanged(durationMillis);
            }
        }

        @Override
        public void onAudioTrackChanged(int trackIndex) {
            if (callback != null) {
                callback.onAudioTrackChanged(trackIndex);
            }
        }

        @Override
        public void onVolumeChanged(int newVolume) {
            if (callback != null) {
                callback.onVolumeChanged(newVolume);
            }
        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            if (callback != null) {
                callback.onVideoSizeChanged(videoWidth, videoHeight);
            }
        }

        @Override
        public void onAdvertisement(MediaAdvertisement ad) {
            if (callback != null) {
                callback.onAdvertisement(ad);
            }
        }

        @Override
        public void onLiveChanged(boolean flag) {
            if (callback != null) {
                callback.onLiveChanged(flag);
            }
        }

        @Override
        public void onBufferPercent(int percentComplete) {
            if (callback != null) {
                callback.onBufferPercent(percentComplete);
            }
        }

        @Override
        public void onBufferingProgress(int percentage) {
            if (callback != null) {
                callback.onBufferingProgress(percentage);
            }
        }

        @Override
        public void onAdPlayingChanged(boolean playing) {
            if (callback != null) {
                callback.onAdPlayingChanged(playing);
            }
        }
    }

    interface OnFullScreenChangedListener {
        void onFullScreenChanged(boolean fullScreen);
    }

    interface OnRequestRestartListener {
        boolean onRequestRestart(Long timestamp);
    }

    class PlaybackSpeed {
    }

    /**
     * Interface fields are implicitly public, static and final, so this is one instance, created
     * when MediaControl is initialized and shared by every implementation.
     */
    DataType.IdBitrate AUTO_BITRATE = new DataType.IdBitrate(-1, 0, null);
}
