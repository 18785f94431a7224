/*
 * Takes a whole NLSLiveEventsResponse to show, plus the inherited content and error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.services.response.NLSLiveEventsResponse;

public interface EventsPassiveView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showEvents(NLSLiveEventsResponse content);
}
