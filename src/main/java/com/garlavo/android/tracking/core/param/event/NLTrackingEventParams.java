package com.garlavo.android.tracking.core.param.event;

import com.garlavo.android.tracking.core.CONST;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

/**
 * A user event: its name and action, plus any parameters of the event.
 */
public class NLTrackingEventParams extends NLTrackingBasicParams {

    public NLTrackingEventParams() {
        put(CONST.Key.TRACK_TYPE, CONST.TrackType.EVENT);
    }

    public NLTrackingEventParams(String eventName, String action) {
        this();
        setEventName(eventName);
        setAction(action);
    }

    /** Sets the event name. */
    public NLTrackingEventParams setEventName(String eventName) {
        put(CONST.Key.EVENT_NAME, eventName);
        return this;
    }

    /** Sets the event action. */
    public NLTrackingEventParams setAction(String action) {
        put(CONST.Key.TRACK_ACTION, action);
        return this;
    }
}
