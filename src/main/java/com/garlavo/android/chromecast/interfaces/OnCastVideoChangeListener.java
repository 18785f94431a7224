/*
 * Callback told of a media switch, with the new provider first, then the old.
 */
package com.garlavo.android.chromecast.interfaces;

import com.garlavo.android.chromecast.provider.NLCastProvider;

public interface OnCastVideoChangeListener {
    void onVideoChanged(NLCastProvider newMedia, NLCastProvider oldMedia);
}
