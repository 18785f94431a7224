package com.garlavo.smartphone.ufc.android.tv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferceUtilTest
{
    @Test
    public void givesTheDefaultPreferencesAndRefusesNoContext()
    {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferceUtil.getSharedPreferences(context).edit().putString("k", "v").commit();
        assertEquals("v", SharedPreferceUtil.getSharedPreferences(context).getString("k", null));
        assertThrows(IllegalArgumentException.class, () -> SharedPreferceUtil.getSharedPreferences(null));
    }
}
