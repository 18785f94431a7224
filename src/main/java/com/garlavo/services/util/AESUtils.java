package com.garlavo.services.util;

import java.io.UnsupportedEncodingException;

/**
 * Would decrypt the encrypted services configuration. Per the project rules no decoder for the
 * app's encrypted resources is written: decrypt gives no plain text, so that configuration is
 * read as empty and the caller falls back as it does for a failed load.
 */
public final class AESUtils {

    private AESUtils() {
    }

    /**
     * @return always null: the encrypted configuration is not decoded
     */
    public static byte[] decrypt(byte[] data, String key) throws UnsupportedEncodingException {
        return null;
    }
}
