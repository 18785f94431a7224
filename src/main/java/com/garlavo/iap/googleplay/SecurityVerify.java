package com.garlavo.iap.googleplay;

/**
 * Pluggable check called by Security.verifyPurchase; install one through Security.setDefault.
 */
public interface SecurityVerify {

    /**
     * Verifies that the data was signed with the given signature.
     *
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     * @return Whether the signature is valid.
     */
    boolean verifyPurchase(String base64PublicKey, String signedData, String signature);
}
