/*
 * Query callback that wraps found purchases in a Receipts object alongside the result.
 */
package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.Receipts;

/**
 * Purchase query result callback.
 */
public interface OnQueryListener {
    void onQuery(Result result, Receipts receipts);
}
