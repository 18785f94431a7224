package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSArchiveEventsResponse;
import com.garlavo.smartphone.ufc.android.presenter.SchedulePastEventsPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.SimpleSchedulePastEventsView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The schedule's past events on the started app and the backend stand-in's data (its upcoming
 * rows lead to the event page: PhoneEventDetailTest): the archive answers a year's events, a year
 * without events and no connection. Home on a page opened from the bottom bar goes back to the
 * page under it, with that page's title and selection.
 */
public class PhoneScheduleJobsTest extends PhoneStandInTest {

    @Test
    public void theArchiveAnswersAYearsEventsAnEmptyYearAndNoConnection() throws Exception {
        startMain();
        Past view = new Past();
        SchedulePastEventsPresenter presenter = new SchedulePastEventsPresenter(view);
        presenter.loadYearArchiveEvents(Calendar.getInstance().get(Calendar.YEAR), false, 10);
        waitFor(() -> view.answer != null);
        assertEquals("onProgramsLoaded", view.answer);
        assertTrue(view.names.contains("Card Night 38") && !view.names.contains("Card Night 40"));

        view.answer = null; // load-more asks for the next page, past the year's one page: none again
        presenter.loadYearArchiveEvents(Calendar.getInstance().get(Calendar.YEAR), true, 10);
        waitFor(() -> view.answer != null);
        assertEquals("onArchiveEventsLoaded", view.answer);

        view.answer = null;
        presenter.loadYearArchiveEvents(1990, false, 10); // a year without events: the whole answer goes on
        waitFor(() -> view.answer != null);
        assertEquals("onArchiveEventsLoaded", view.answer);

        view.answer = null;
        backend.stop();
        presenter.loadYearArchiveEvents(1990, false, 10);
        waitFor(() -> view.answer != null);
        assertEquals("showContent", view.answer); // no connection: the page keeps its content
    }

    @Test
    public void homeFromTheSchedulePageBringsBackTheFirstPagesTitleAndSelection() throws Exception {
        MainActivity main = startMain();
        ViewGroup bar = main.findViewById(R.id.main_bottom_bar_container);
        waitFor(() -> text(bar, "Schedule") != null);
        click(bar, "Schedule");
        waitFor(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 2);
        assertEquals("Schedule", String.valueOf(((Toolbar) main.findViewById(R.id.toolbar)).getTitle()));

        assertFalse(shadowOf(main).clickMenuItem(android.R.id.home)); // goes back, to the page under it
        waitFor(() -> "Latest".equals(String.valueOf(((Toolbar) main.findViewById(R.id.toolbar)).getTitle())));
        assertTrue(text(bar, "Latest").isSelected() && !text(bar, "Schedule").isSelected());
    }

    /** What the past-events presenter tells its page. */
    private static final class Past extends SimpleSchedulePastEventsView {
        String answer;
        final List<String> names = new ArrayList<>();

        @Override
        public void onProgramsLoaded(List<? extends NLSProgram> programs, boolean more) {
            for (NLSProgram p : programs) {
                names.add(p.getName());
            }
            answer = "onProgramsLoaded";
        }

        @Override
        public void onArchiveEventsLoaded(NLSArchiveEventsResponse response) {
            answer = "onArchiveEventsLoaded";
        }

        @Override
        public void showContent() {
            answer = "showContent";
        }

        @Override
        public void showError(VolleyError error) {
            answer = "showError";
        }

        @Override
        public void onMoreProgramsLoaded(List<? extends NLSProgram> programs, boolean more) {
        }

        @Override
        public void onLoadingFinished() {
        }

        @Override
        public void onVolleyError(VolleyError error) {
        }
    }
}
