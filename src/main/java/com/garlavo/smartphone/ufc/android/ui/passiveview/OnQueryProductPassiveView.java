/*
 * Empty interface that does not extend the marker and declares no calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

public interface OnQueryProductPassiveView {
}
