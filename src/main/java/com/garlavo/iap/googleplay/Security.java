package com.garlavo.iap.googleplay;

import android.text.TextUtils;
import android.util.Log;

public class Security {
    private static final String TAG = "IABUtil/Security";

    private static SecurityVerify sDefaultSecurity;

    public static void setDefault(SecurityVerify securityVerify) {
        // A null argument is ignored and the current verifier is kept.
        if (securityVerify != null) sDefaultSecurity = securityVerify;
    }

    /**
     * Verifies that the data was signed with the given signature, using the default {@link SecurityVerify}
     * (a {@link LocalSecurityVerify} unless another one was set).
     * 
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     * @return Whether the signature is valid.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws java.io.IOException {
        // Any empty input fails here, so the verifier on this path never receives empty strings.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }

        // Created on first use when setDefault was never given a verifier.
        if (sDefaultSecurity == null) sDefaultSecurity = new LocalSecurityVerify();

        return sDefaultSecurity.verifyPurchase(base64PublicKey, signedData, signature);
    }
}
