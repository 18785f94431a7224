package com.garlavo.android.chromecast.utils;

import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.interfaces.OnPopupMenuListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;

/**
 * Same as CastUtil$1, except play-now is delegated to playNowListener. With no listener set it
 * reports success and does nothing.
 */
final class CastUtil$2 implements OnPopupMenuListener {
    OnPlayNowListener playNowListener;
    NLCastProvider provider;

    @Override
    public boolean onPlayNow() {
        return playNowListener != null ? playNowListener.onPlayNow() : true;
    }

    @Override
    public boolean shouldShowPopupMenu() {
        return NLCast.getManager().addToQueue(provider);
    }

    @Override
    public boolean shouldHidePopupMenu() {
        return NLCast.getManager().playNext(provider);
    }
}
