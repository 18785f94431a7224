package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;

/**
 * Returned result of setup iap kit and SDK.
 */
public interface NLSetupListener {

    /**
     * The iap setup result.
     *
     * @param result the {@link Result} of this operation.
     */
    void onSetup(Result result);
}
