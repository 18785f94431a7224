/*
 * Wraps PreferenceManager.getDefaultSharedPreferences so that a null Context fails at once with
 * IllegalArgumentException. The private constructor leaves the static method as the only entry
 * point.
 */
package com.garlavo.smartphone.ufc.android.core.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferceUtil {

    private SharedPreferceUtil() {}

    public static SharedPreferences getSharedPreferences(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("Context can not be NULL");
        }

        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
