package com.garlavo.smartphone.ufc.android.ui.fragment.callback;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface OnNewsDetailRequestCallback {
}
