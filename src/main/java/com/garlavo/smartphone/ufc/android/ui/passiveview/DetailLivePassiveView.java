/*
 * Adds nothing of its own: only the marker, content and error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

public interface DetailLivePassiveView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {
}
