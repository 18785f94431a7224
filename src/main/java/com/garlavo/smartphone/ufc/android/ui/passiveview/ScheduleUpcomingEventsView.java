package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.android.volley.VolleyError;
import com.garlavo.services.bean.NLSProgram;

import java.util.List;

/**
 * The view of the upcoming-events list. The presenter reports the request (start, error, result);
 * a view implements the outcomes: events loaded, none, or an error.
 */
public interface ScheduleUpcomingEventsView {

    void onUpcomingLoaded(List<NLSProgram> upcomingList);

    void onUpcomingError(VolleyError error);

    void onUpcomingEmpty();

    default void onRequestStart() {
    }

    default void onRequestError(VolleyError error) {
        onUpcomingError(error);
    }

    default void onProgramsLoaded(List<NLSProgram> programs) {
        if (programs == null || programs.isEmpty()) {
            onUpcomingEmpty();
        } else {
            onUpcomingLoaded(programs);
        }
    }
}
