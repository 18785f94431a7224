package com.garlavo.nlplayer.exoplayer;

import android.content.Context;
import android.net.Uri;

/** Plays a DASH manifest, protected with the given DRM answer. */
public class DashRendererBuilder extends Player.RendererBuilder {

    public DashRendererBuilder(Context context, String userAgent, String url, DivXDRMTestMediaDrmCallback drmCallback) {
        super(context, userAgent, Uri.parse(url), drmCallback);
    }
}
