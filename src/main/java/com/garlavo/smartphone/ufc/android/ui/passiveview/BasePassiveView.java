/*
 * Empty marker interface; most view contracts in this package extend it.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

public interface BasePassiveView {
}
