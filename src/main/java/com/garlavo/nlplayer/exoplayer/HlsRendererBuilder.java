/*
 * Parses the URL into a Uri for the base builder; with no DRM answer, no CustomData header is
 * sent.
 */
package com.garlavo.nlplayer.exoplayer;

import android.content.Context;
import android.net.Uri;

/** Plays an HLS playlist. */
public class HlsRendererBuilder extends Player.RendererBuilder {

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        super(context, userAgent, Uri.parse(url), null);
    }
}
