/*
 * Declares callbacks through which playback controls report user choices (seek position, media
 * request, bitrate, audio and subtitle language) and ask the host to show selectors, set playing
 * or buffering state, finish playback or toggle subtitles. The interface holds no state and fixes
 * no call order.
 */
package com.garlavo.media.tv.callback;

import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.core.DataType;

import java.util.List;

public interface PlaybackControlsCallback {
    void onPlaybackPositionChanged(int position);

    void onMediaRequested(MediaRequest mediaRequest);

    void onBitrateSelected(DataType.IdBitrate idBitrate);

    void onAudioLanguageSelected(DataType.IdLanguage select);

    void showBitrateSelector(List<DataType.IdBitrate> bitrates, int index);

    void setPlaying(boolean playing);

    void setBufferingState(int state);

    void onSubtitleLanguageSelected(DataType.IdLanguage currentSubtitle);

    void showSubtitleSelector(List<DataType.IdLanguage> subtitles, int currentIndex);

    void showAudioSelector(List<DataType.IdLanguage> languages, int currentIndex);

    void finishPlayback();

    void toggleSubtitles();
}
