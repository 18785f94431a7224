/*
 * Holds bitmaps by string key in a map created on the first put; clear empties and discards the
 * map, so the next put starts a new one.
 */
package com.garlavo.media.control.assist;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class MarkerBitmapCache
{
    private Map<String, Bitmap> bitmaps;

    public void clear()
    {
        if (bitmaps == null)
            return;
        bitmaps.clear();
        bitmaps = null;
    }

    public void put(String key, Bitmap bitmap)
    {
        if (bitmaps == null)
            bitmaps = new HashMap<>();
        // A repeated key replaces the earlier bitmap.
        bitmaps.put(key, bitmap);
    }
}
