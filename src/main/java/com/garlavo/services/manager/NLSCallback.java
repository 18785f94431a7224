package com.garlavo.services.manager;

import com.garlavo.services.NLSResponse;

/**
 * Result of an NLSClient call, delivered on the main thread.
 */
public interface NLSCallback<T extends NLSResponse> {

    void onSuccess(T response);

    void onError(Exception error);
}
