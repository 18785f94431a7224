package com.garlavo.media.core;

import android.content.Context;

/**
 * Loads the player library. Decoding is handed to the framework's media player, so loading keeps
 * the application context the players open their sources with.
 */
public final class LibNeuPlayer {

    private static Context appContext;

    private LibNeuPlayer() {
    }

    public static synchronized boolean loadLibrary(Context context) {
        if (context == null) {
            return false;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return true;
    }

    static synchronized Context getContext() {
        return appContext;
    }
}
