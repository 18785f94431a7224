/*
 * Detail-query callback giving a map from string keys to store-specific Detail subtypes.
 */
package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.Detail;

import java.util.Map;

public interface OnQuerySkuDetailListener {
    void onQuerySkuDetail(Result result, Map<String, ? extends Detail> detailMap);
}
