/*
 * Callback pair through which client setup reports success or failure.
 */
package com.garlavo.services.manager;

public interface NLSInitListener {
    void onSuccess();

    void onFailure();
}
