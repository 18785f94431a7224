package com.garlavo.test;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM host has no native library folder (the application's nativeLibraryDir is null), so
 * Fresco's native loader cannot set up when the app's image manager starts Fresco: its set-up does
 * nothing here. Use with instrumentedPackages = "com.facebook.soloader".
 */
@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }
}
