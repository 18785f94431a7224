package com.garlavo.media.control;

import java.io.Serializable;

/**
 * The key material a request carries for an encrypted stream.
 */
public class MediaEncryption implements Serializable {

    private final byte[] keyData;

    public MediaEncryption(byte[] keyData) {
        this.keyData = keyData;
    }

    public byte[] getKeyData() {
        return keyData;
    }
}
