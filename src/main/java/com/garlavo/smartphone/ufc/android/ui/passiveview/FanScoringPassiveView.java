/*
 * Takes AudFanScoring to show together with a showFeedback flag, plus the inherited content and
 * error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.smartphone.ufc.android.bean.AudFanScoring;

public interface FanScoringPassiveView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showFanScoring(AudFanScoring scoring, boolean showFeedback);
}
