package com.garlavo.nlplayer.exoplayer;

import android.content.Context;
import android.net.Uri;

/** Plays a plain media file (MP4, TS …). */
public class ExtractorRendererBuilder extends Player.RendererBuilder {

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        super(context, userAgent, uri, null);
    }
}
