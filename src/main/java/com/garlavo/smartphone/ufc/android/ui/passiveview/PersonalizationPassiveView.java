/*
 * Takes the whole NLSPListContentResponse rather than extracted items, plus the inherited content
 * and error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.services.personalize.response.NLSPListContentResponse;

public interface PersonalizationPassiveView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showPersonalizedContent(NLSPListContentResponse response);
}
