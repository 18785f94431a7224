/*
 * Receives ChannelEpg updates: the current or next entry changed, an entry started or ended, or an
 * entry failed.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.callback;

import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;

public interface OnFetchCurrentEpgListener {

    void onCurrentEpgUpdated(ChannelEpg epg);

    void onNextEpgUpdated(ChannelEpg nextEpg);

    void onEpgStarted(ChannelEpg epg);

    void onEpgEnded(ChannelEpg epg);

    void onEpgError(ChannelEpg epg);

}
