package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSArchiveEventsResponse;
import com.garlavo.smartphone.ufc.android.application.PhoneApplication;
import com.garlavo.smartphone.ufc.android.presenter.SchedulePastEventsPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.SimpleSchedulePastEventsView;
import com.garlavo.test.AppTestRunner;
import com.garlavo.test.Screens;
import com.garlavo.test.ShadowSoLoader;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendStandIn;

/**
 * The schedule as the user reaches it from the main screen's bottom menu, on the backend stand-in's
 * data: an upcoming row leads to the event page, whose reminder writes a calendar event; the past
 * events' archive answers a year's events, a year without events and no connection.
 */
@RunWith(AppTestRunner.class)
@Config(application = PhoneApplication.class,
        instrumentedPackages = "com.facebook.soloader", shadows = ShadowSoLoader.class)
public class PhoneScheduleJobsTest {

    private BackendStandIn backend;
    /** The screen on top, drawn each frame. */
    private static Activity lastActivity;

    @After
    public void stop() {
        LeakCanaryInternals.installedRefWatcher = null;
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void anUpcomingRowOpensTheEventPageWhoseReminderWritesACalendarEvent() throws Exception {
        Activity main = schedule();
        RecyclerView upcoming = main.findViewById(R.id.schedule_upcoming_recycler_view);
        until(() -> upcoming.getAdapter().getItemCount() > 2);
        // row 0 is the "all events" switch, then the events by start: the live one, then Card Night 40
        upcoming.scrollToPosition(2);
        until(() -> upcoming.findViewHolderForAdapterPosition(2) != null);
        upcoming.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.schedule_upcoming_item_main_content).performClick();
        Activity detail = Screens.buildNextStarted();
        lastActivity = detail;
        assertTrue("opened " + detail, detail instanceof ProgramDetailEventActivity);
        // the event page: its details tab with the reminder of an upcoming event
        until(() -> find(detail, "Details") != null && find(detail, "Remind me") != null);
        assertEquals("Card Night 40", ((TextView) detail.findViewById(R.id.detail_header_des)).getText().toString());

        // the device calendar: one primary calendar
        MatrixCursor calendars = new MatrixCursor(new String[] {"_id", "account_name", "calendar_displayName", "ownerAccount", "isPrimary"});
        calendars.addRow(new Object[] {7, "viewer", "Events", "viewer", "1"});
        ShadowContentResolver resolver = shadowOf(detail.getContentResolver());
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, new Rows(calendars));
        click(find(detail, "Remind me"));
        until(() -> !resolver.getInsertStatements().isEmpty() && find(detail, "Card Night 40 was added to your calendar.") != null);
        ShadowContentResolver.InsertStatement event = resolver.getInsertStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getUri());
        assertEquals(2001L, (long) event.getContentValues().getAsLong(CalendarContract.Events.ORIGINAL_ID));
        assertEquals("7", event.getContentValues().getAsString(CalendarContract.Events.CALENDAR_ID));
    }

    @Test
    public void theArchiveAnswersAYearsEventsAnEmptyYearAndNoConnection() throws Exception {
        schedule();
        Past view = new Past();
        SchedulePastEventsPresenter presenter = new SchedulePastEventsPresenter(view);
        presenter.loadYearArchiveEvents(Calendar.getInstance().get(Calendar.YEAR), false, 10);
        until(() -> view.answer != null);
        assertEquals("onProgramsLoaded", view.answer);
        assertTrue(view.names.contains("Card Night 38") && !view.names.contains("Card Night 40"));

        view.answer = null;
        presenter.loadYearArchiveEvents(1990, false, 10); // a year without events: the whole answer goes on
        until(() -> view.answer != null);
        assertEquals("onArchiveEventsLoaded", view.answer);

        view.answer = null;
        backend.stop();
        backend = null;
        presenter.loadYearArchiveEvents(1990, false, 10);
        until(() -> view.answer != null);
        assertEquals("showContent", view.answer); // no connection: the page keeps its content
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

    /** The launcher, through the splash, to the main screen; then the bottom menu's "Schedule". */
    private Activity schedule() throws Exception {
        Activity main = boot();
        click(find(main, "Schedule"));
        until(() -> main.findViewById(R.id.schedule_upcoming_recycler_view) != null);
        return main;
    }

    private Activity boot() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        backend = BackendStandIn.start(0);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(LaunchDispatcherActivity.class, intent.setClass(app, LaunchDispatcherActivity.class)).setup();
        Activity[] last = new Activity[1];
        until(() -> {
            Activity next = Screens.buildNextStarted();
            if (next != null) {
                last[0] = next;
            }
            lastActivity = last[0];
            return last[0] instanceof MainActivity;
        });
        return last[0];
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (lastActivity != null) { // a frame drawn, as on a device: what moves while drawn (the pager's scroll) moves on
                lastActivity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            }
            Thread.sleep(20);
        }
    }

    /** The shown view with this text, in the activity or a dialog over it (null: none). */
    private static View find(Activity activity, String text) {
        for (View root : new View[] {activity.getWindow().getDecorView(),
                org.robolectric.shadows.ShadowDialog.getLatestDialog() == null ? null
                        : org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()}) {
            View found = root == null ? null : find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on the view: the first of it and its parents that takes clicks. */
    private static void click(View view) {
        assertNotNull(view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The calendar provider's rows as the resolver's fake cursor hands them out. */
    private static final class Rows extends BaseCursor {
        private final MatrixCursor rows;

        Rows(MatrixCursor rows) {
            this.rows = rows;
        }

        @Override
        public boolean moveToFirst() {
            return rows.moveToFirst();
        }

        @Override
        public boolean moveToNext() {
            return rows.moveToNext();
        }

        @Override
        public String getString(int column) {
            return rows.getString(column);
        }

        @Override
        public long getLong(int column) {
            return rows.getLong(column);
        }

        @Override
        public void close() {
        }
    }
}
