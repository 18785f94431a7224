/*
 * Single call telling the view to show its content.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

public interface ErrorNoConnectionPassiveView {

    void showContent();
}
