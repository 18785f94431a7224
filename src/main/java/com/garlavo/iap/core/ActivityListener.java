package com.garlavo.iap.core;

import android.app.Activity;
import android.content.Intent;

/**
 * Told the activity results and permission results of the screens, for a store whose purchase
 * flow returns through them. The Play Billing client delivers its purchases through its own
 * listener, so by default nothing is read here.
 */
public interface ActivityListener {

    default boolean a(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    default void a(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
