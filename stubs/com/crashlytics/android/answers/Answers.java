// Stand-in for Crashlytics Answers (com.crashlytics.android.answers.Answers). No analytics server can
// be had: custom events go to the device log (tag "Answers").
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", String.valueOf(event));
    }
}
