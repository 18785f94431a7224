package com.garlavo.media.control.compat;

import android.os.Build;
import android.view.View;

/**
 * System UI (status and navigation bar) visibility of a view, on the platforms that have it.
 */
public final class SystemUiCompat {

    /** Hides the status and navigation bars until the viewer touches the screen. */
    public static final int FLAGS_FULLSCREEN = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    /** Dims the bars. */
    public static final int FLAGS_LOW_PROFILE = View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    public interface OnSystemUiVisibilityChangeListenerCompat {
        void onSystemUiVisibilityChange(int visibility);
    }

    private SystemUiCompat() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isSystemUiSupported() {
        return isSupported();
    }

    public static int getSystemUiVisibility(View view) {
        return view.getSystemUiVisibility();
    }

    public static void setSystemUiVisibility(View view, int flags) {
        view.setSystemUiVisibility(flags);
    }

    /** The bars show while neither the fullscreen nor the hide-navigation flag is set. */
    public static boolean isSystemUiVisible(int visibility) {
        return (visibility & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0;
    }

    public static void setOnSystemUiVisibilityChangeListener(View view, final OnSystemUiVisibilityChangeListenerCompat listener) {
        view.setOnSystemUiVisibilityChangeListener(listener == null ? null : new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                listener.onSystemUiVisibilityChange(visibility);
            }
        });
    }

    public static boolean getFitsSystemWindows(View view) {
        return view.getFitsSystemWindows();
    }

    public static void setFitsSystemWindows(View view, boolean fits) {
        view.setFitsSystemWindows(fits);
    }
}
