/*
 * Callback with one method for a typed NLSResponse result and one for an Exception.
 */
package com.garlavo.services;

/**
 *
 * NLSResponse结果监听器。
 *
 */
public interface NLSResponseListener <T extends NLSResponse> {

    void onResponse(T response);

    void onError(Exception e);
}
