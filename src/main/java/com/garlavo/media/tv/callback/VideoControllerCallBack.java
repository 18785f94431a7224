/*
 * Declares what the controls can ask their host to do: open audio or subtitle selectors from
 * language lists, clear a selection, or end playback.
 */
package com.garlavo.media.tv.callback;

import com.garlavo.media.core.DataType;

import java.util.ArrayList;

public interface VideoControllerCallBack {
    void showAudioSelector(ArrayList<DataType.IdLanguage> idLanguages, int player_settings_tracks);

    void showSubtitleSelector(ArrayList<DataType.IdLanguage> idLanguages, int player_settings_tracks);

    void clearSelection();

    void finishPlayback();

}
