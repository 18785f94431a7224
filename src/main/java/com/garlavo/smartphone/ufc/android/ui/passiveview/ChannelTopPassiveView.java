/*
 * Takes one NLSChannel to show, plus the inherited content and error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.services.bean.NLSChannel;

public interface ChannelTopPassiveView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showChannel(NLSChannel channel);

}
