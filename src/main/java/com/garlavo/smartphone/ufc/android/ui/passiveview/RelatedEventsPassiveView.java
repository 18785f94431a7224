/*
 * Related events arrive as a single EventDetail object, not a list; content and error calls are
 * inherited.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.smartphone.ufc.android.bean.EventDetail;

public interface RelatedEventsPassiveView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showRelatedEvents(EventDetail events);

}
