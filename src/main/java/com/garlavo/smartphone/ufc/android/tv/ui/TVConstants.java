package com.garlavo.smartphone.ufc.android.tv.ui;

import com.garlavo.smartphone.ufc.android.Constants;

/**
 * Subclasses the shared constants so TV code can reach them and add its own codes.
 */
public class TVConstants extends Constants {

    /**
     * Takes the next value of the inherited counter, so it differs from other codes drawn from it.
     */
    public static final int CODE_QUERY_RECENT_VIDEOS = uniqueId.getAndIncrement();

    /** The fight card action screen's result, read back by the detail screen. */
    public static final int REQUEST_CODE_FIGHT_CARD = uniqueId.getAndIncrement();

}
