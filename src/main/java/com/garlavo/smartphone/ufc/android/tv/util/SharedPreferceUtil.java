/*
 * Gives access to the app's default SharedPreferences, rejecting a null Context with
 * IllegalArgumentException before the lookup; the private constructor keeps the class static-only.
 */
package com.garlavo.smartphone.ufc.android.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferceUtil
{
    private SharedPreferceUtil()
    {
    }
    
    public static SharedPreferences getSharedPreferences(Context context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("Context can not be NULL");
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
