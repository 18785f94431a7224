package com.garlavo.toolkit.util;

import java.security.GeneralSecurityException;

/**
 * The decoder of a configuration sent encrypted. That configuration is the app's own, hidden from
 * readers, and is deliberately not decoded (as {@code com.garlavo.services.util.AESUtils}): callers
 * keep the content as it came.
 */
public final class ConfigDecryptUtil {

    private ConfigDecryptUtil() {
    }

    public static String decrypt(String key, String data) throws GeneralSecurityException {
        throw new GeneralSecurityException("The encrypted configuration is not decoded.");
    }
}
