package com.garlavo.toolkit.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads a configuration sent encrypted: Base64 text of AES (ECB, PKCS5 padding) with the given
 * key, its UTF-8 bytes cut or zero-padded to 16 bytes.
 */
public final class ConfigDecryptUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private ConfigDecryptUtil() {
    }

    public static String decrypt(String key, String data) throws GeneralSecurityException {
        if (key == null || data == null) {
            throw new GeneralSecurityException("Key and data are required.");
        }
        byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        byte[] plain;
        try {
            plain = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException(e);
        }
        return new String(plain, UTF8);
    }
}
