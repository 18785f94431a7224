/*
 * Combines the content, error and fight card calls; declares nothing itself.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

public interface EventDetailPassiveView extends ErrorNoConnectionPassiveView, ErrorPassiveView, FightCardPassiveView {
}
