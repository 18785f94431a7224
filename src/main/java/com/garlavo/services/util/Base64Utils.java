package com.garlavo.services.util;

import android.util.Base64;

public final class Base64Utils {

    private Base64Utils() {
    }

    /**
     * Decodes Base64 text; line breaks and blanks are ignored.
     */
    public static byte[] decode(String source) {
        return Base64.decode(source, Base64.DEFAULT);
    }
}
