package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

import java.util.List;

/**
 * Schedule screen contract, with a separate callback that redraws the listing already shown.
 */
public interface EpgPassiveView extends BasePassiveView , ErrorNoConnectionPassiveView, ErrorPassiveView {

    /**
     * Receives the full channel list together with the entry to treat as current.
     */
    void showEpg(List<ChannelEpg> channelEpgs, ChannelEpg playingEpg);
    void refreshEpg();
}
