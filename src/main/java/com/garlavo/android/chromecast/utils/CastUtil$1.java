package com.garlavo.android.chromecast.utils;

import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.interfaces.OnPopupMenuListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;

/**
 * Popup listener bound to one provider. Play-now always reports success, add-to-queue maps to
 * addToQueue and play-next to playNext.
 */
final class CastUtil$1 implements OnPopupMenuListener {
    NLCastProvider provider;

    @Override
    public boolean onPlayNow() {
        NLCast.getManager().playNow(provider);
        return true;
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
