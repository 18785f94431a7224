/*
 * Holds the public key that purchase signatures are checked against, and an enabled flag that the
 * constructor always sets to true.
 */
package com.garlavo.iap.google;

public class GoogleIapConfig {

    private String publicKey;

    private boolean enabled;

    public GoogleIapConfig(String key) {
        this.publicKey = key;
        this.enabled = true;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // Prints the key in full.
        return "GoogleIapConfigImpl{" +
            "base64EncodedPublicKey='" + publicKey + '\'' +
            ", isGoogleIapEnabled=" + enabled +
            '}';
    }
}
