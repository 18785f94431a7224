/*
 * Has only a private constructor, so it can never be instantiated.
 */
package com.garlavo.android.chromecast.utils;

public class NLMediaRouterThemeHelper {
    private NLMediaRouterThemeHelper(){}
}
