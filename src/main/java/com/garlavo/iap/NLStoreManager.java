/*
 * Keeps one static store config, set by init, and uses its public key to create Google Play
 * billing helpers. init must run before createIabHelper.
 */
package com.garlavo.iap;

import android.content.Context;

import com.garlavo.iap.googleplay.IabHelper;

public class NLStoreManager {
    private static NLStoreConfig sNLStoreConfig;

    public static void init(Context context, NLStoreConfig config) {
        sNLStoreConfig = config;
    }

    public static IabHelper createIabHelper(Context context, IabHelper.OnIabSetupFinishedListener listener) {
        // Calling createIabHelper before init ends here with a NullPointerException.
        if (sNLStoreConfig == null) {
            throw new NullPointerException("NLStoreConfig MUST NOT be null, please call init first!");
        }

        IabHelper mHelper = new IabHelper(context, sNLStoreConfig.getBase64PublicKey());
        // startSetup receives the caller's listener before the helper is returned.
        mHelper.startSetup(listener);
        return mHelper;
    }

}
