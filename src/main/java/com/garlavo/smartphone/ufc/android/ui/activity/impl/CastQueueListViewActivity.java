package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;

import com.garlavo.android.chromecast.ui.activity.NLCastPlaylistViewActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The cast queue (the programs queued on the cast device), in the app's fonts.
 */
public class CastQueueListViewActivity extends NLCastPlaylistViewActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
