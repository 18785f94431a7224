/*
 * Single-method contract for receiving an NLCastProvider; CastControllerBaseView implements it.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import com.garlavo.android.chromecast.provider.NLCastProvider;

public interface ICastControl {
    void setProvider(NLCastProvider provider);
}
