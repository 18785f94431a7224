/*
 * Holds only a static conversion from dp to whole pixels; the private constructor keeps it from
 * being created.
 */
package com.garlavo.smartphone.ufc.android.tv;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen-unit helpers for the Leanback screens.
 */
public final class Utils {

    private Utils() {
    }

    public static int dpToPx(int dp, Context context) {
        // At density 1.5, 10 dp gives 15 px, and 3 dp gives 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
