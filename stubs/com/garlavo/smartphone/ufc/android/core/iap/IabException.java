/* Stand-in for the in-app billing helper's failure (see IabHelper). */
package com.garlavo.smartphone.ufc.android.core.iap;

public class IabException extends Exception {

    private final IabResult mResult;

    public IabException(IabResult result) {
        super(result.getMessage());
        mResult = result;
    }

    public IabResult getResult() {
        return mResult;
    }
}
