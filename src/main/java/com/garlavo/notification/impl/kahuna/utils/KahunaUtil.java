/*
 * Has no members, and its private constructor blocks instantiation.
 */
package com.garlavo.notification.impl.kahuna.utils;

public class KahunaUtil {

    private KahunaUtil() {
    }
}
