/*
 * Declares no methods, so implementing it adds only this type.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.listener;

public interface  RefreshCallback {
}
