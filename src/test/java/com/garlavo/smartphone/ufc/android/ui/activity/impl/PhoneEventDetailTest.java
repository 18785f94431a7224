package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DetailEventDetailsAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.CalendarProviderStandIn;

/**
 * The event page as the user reaches it from the schedule, on the backend stand-in's data: its
 * reminder writes a calendar event, the fight card of its main card shows a bout's fighters and
 * their stats, and the related events tab's watch line opens the other event's page; the live
 * event's free prelims, played full screen, where the player's live scoring takes a fan's round
 * score and shows the fans' count; its paid main card, signed out, stops at the access check.
 */
public class PhoneEventDetailTest extends PhoneStandInTest {

    @Test
    public void anUpcomingRowOpensTheEventPageWhoseReminderWritesACalendarEvent() throws Exception {
        // the device's calendar provider, with its one primary calendar
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        Activity detail = cardNight40();
        // its details tab with the reminder of an upcoming event, not set yet
        View page = detail.getWindow().getDecorView();
        waitFor(() -> drawn(detail) && text(page, "Remind me") != null && text(page, "Remind me").isShown());
        assertEquals("Card Night 40", ((TextView) detail.findViewById(R.id.detail_header_des)).getText().toString());
        View reminder = (View) text(page, "Remind me").getParent();
        assertFalse(reminder.isSelected());

        click(page, "Remind me");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Card Night 40 was added to your calendar.") != null);
        // the event in the primary calendar with its alert an hour before; the page finds it and shows the reminder set
        Cursor event = detail.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] {CalendarContract.Events._ID,
                CalendarContract.Events.ORIGINAL_ID, CalendarContract.Events.TITLE, CalendarContract.Events.CALENDAR_ID}, null, null, null);
        assertEquals(1, event.getCount());
        event.moveToFirst();
        assertEquals(2001L, event.getLong(1));
        assertEquals("Card Night 40", event.getString(2));
        assertEquals("1", event.getString(3));
        Cursor alert = detail.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, new String[] {CalendarContract.Reminders.MINUTES},
                CalendarContract.Reminders.EVENT_ID + " = ?", new String[] {event.getString(0)}, null);
        assertEquals(1, alert.getCount());
        alert.moveToFirst();
        assertEquals(60, alert.getInt(0));
        assertTrue(reminder.isSelected());
    }

    @Test
    public void theMainCardOpensItsBoutsWithTheFightersStats() throws Exception {
        Activity detail = cardNight40();
        RecyclerView list = detail.findViewById(R.id.event_detail_details_recycler_view);
        // the header, then the main card, whose bouts come with their pre-fight stats
        waitFor(() -> drawn(detail) && list.getAdapter().getItemCount() == 2 && text(list, "Main Card") != null);
        // the main card opens once its fight card is in (tapped before, it says the card is unavailable)
        DetailEventDetailsAdapter card = WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), DetailEventDetailsAdapter.class);
        waitFor(() -> card.onCheckCanExpandOrCollapseGroup(null, 1, 0, 0, true));
        click(list, "Main Card");
        waitFor(() -> drawn(detail) && list.getAdapter().getItemCount() == 4);
        list.scrollToPosition(2);
        waitFor(() -> drawn(detail) && list.findViewHolderForAdapterPosition(2) != null);
        // the card lists its bouts from the last one fought: Brume and Vale, then the main event
        View bout = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("OSKAR\nBRUME", ((TextView) bout.findViewById(R.id.fight_card_header_info_left_top)).getText().toString());
        assertEquals("TOBIN\nVALE", ((TextView) bout.findViewById(R.id.fight_card_header_info_right_top)).getText().toString());
        // an upcoming bout has one tab, the fighters' records and average stats (accuracy in per cent)
        assertNotNull(text(bout, "Fighter Info"));
        assertNotNull(text(bout, "21-3-0"));
        assertNotNull(text(bout, "55%"));
    }

    @Test
    public void aRelatedEventsWatchLineOpensThatEventsPage() throws Exception {
        Activity detail = cardNight40();
        click(detail.getWindow().getDecorView(), "Related Events");
        waitFor(() -> drawn(detail) && detail.findViewById(R.id.detail_events_recycler_view) != null);
        RecyclerView related = detail.findViewById(R.id.detail_events_recycler_view);
        // the events sharing a fighter or a tag: the live Card Night 39 first; its row opens to its watch line
        waitFor(() -> drawn(detail) && text(related, "Card Night 39") != null);
        tap(related, related.getChildAt(0));
        waitFor(() -> drawn(detail) && text(related, "River Hall, Norvale") != null);
        click(related, "Watch");
        Activity other = next(ProgramDetailEventActivity.class);
        TextView title = other.findViewById(R.id.detail_header_des);
        waitFor(() -> "Card Night 39".contentEquals(title.getText()));
    }

    @Test
    public void theLiveEventsFreePrelimsPlayAndTakeAFansRoundScore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 100));
        // signed in before the page opens: a page open at the sign-in reloads its program then
        MainActivity main = startMain();
        signIn();
        Activity detail = upcoming(main, 1);
        RecyclerView list = detail.findViewById(R.id.event_detail_details_recycler_view);
        // the live Card Night 39 (a subscriber's) lists its free prelims after its main card
        list.scrollToPosition(2);
        waitFor(() -> drawn(detail) && list.findViewHolderForAdapterPosition(2) != null
                && text(list.findViewHolderForAdapterPosition(2).itemView, "River Hall Prelims") != null);
        click(list.findViewHolderForAdapterPosition(2).itemView, "Watch");
        // a double tap takes the playing prelims to full screen, where Customize offers live scoring
        View controller = detail.findViewById(R.id.controller);
        waitFor(() -> drawn(detail) && "River Hall Prelims".contentEquals(((TextView) detail.findViewById(R.id.detail_header_des)).getText()));
        waitFor(() -> drawn(detail) && controller.isShown());
        tap(controller, 10, 10);
        tap(controller, 10, 10);
        waitFor(() -> drawn(detail) && detail.findViewById(R.id.m_btn_customize).isShown());
        click(controller, "Customize");
        click(controller, "Live Scoring");
        // the bout being fought, its first round open to the fan's score; scored 10-9, the fans' score shows it
        View panel = detail.findViewById(R.id.m_controller_video_live_score_fight_card);
        waitFor(() -> drawn(detail) && text(panel, "MARROW") != null && panel.findViewById(R.id.fight_card_item_live_left2) != null
                && panel.findViewById(R.id.fight_card_item_live_left2).isShown()
                // laid out, so the spinners have told their bound picks (not taken as the fan's)
                && !panel.findViewById(R.id.fight_card_item_live_left2).isLayoutRequested()
                && !panel.findViewById(R.id.fight_card_item_live_right1).isLayoutRequested());
        ((Spinner) panel.findViewById(R.id.fight_card_item_live_left2)).setSelection(4);
        ((Spinner) panel.findViewById(R.id.fight_card_item_live_right1)).setSelection(3);
        // the fans' score comes with the scoring's refresh, once a minute: the clock is moved on
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            return drawn(detail) && "10".contentEquals(((TextView) panel.findViewById(R.id.fight_card_item_live_left1)).getText())
                    && "9".contentEquals(((TextView) panel.findViewById(R.id.fight_card_item_live_right2)).getText());
        });
    }

    @Test
    public void aPaidCardSignedOutStopsAtItsAccessCheckWhoseSubscribeOpensTheGate() throws Exception {
        Activity detail = upcoming(1);
        RecyclerView list = detail.findViewById(R.id.event_detail_details_recycler_view);
        // the live Card Night 39's main card is a subscriber's: signed out, its line offers the subscription and nothing plays
        waitFor(() -> drawn(detail) && text(list, "Main Card") != null && text(list, "Subscribe") != null);
        assertFalse(((InlineVideoLayout) detail.findViewById(R.id.detail_page_player)).isPlaying());
        click(list, "Subscribe");
        PromoActivity gate = next(PromoActivity.class);
        waitFor(() -> gate.findViewById(R.id.recyclerview_promo) != null && gate.findViewById(R.id.recyclerview_promo).isShown());
    }

    /** The launcher, the schedule's upcoming list, and its row of Card Night 40, opened to its tabs. */
    private static Activity cardNight40() throws Exception {
        return upcoming(2);
    }

    /** The launcher, the schedule's upcoming list, and an event's row there, opened to its tabs. */
    private static Activity upcoming(int row) throws Exception {
        return upcoming(startMain(), row);
    }

    private static Activity upcoming(MainActivity main, int row) throws Exception {
        click(main.getWindow().getDecorView(), "Schedule");
        waitFor(() -> main.findViewById(R.id.schedule_upcoming_recycler_view) != null);
        RecyclerView upcoming = main.findViewById(R.id.schedule_upcoming_recycler_view);
        waitFor(() -> upcoming.getAdapter().getItemCount() > 2);
        // row 0 is the "all events" switch, then the events by start: the live one, then Card Night 40
        upcoming.scrollToPosition(row);
        waitFor(() -> upcoming.findViewHolderForAdapterPosition(row) != null);
        upcoming.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.schedule_upcoming_item_main_content).performClick();
        Activity detail = next(ProgramDetailEventActivity.class);
        // the page puts up its tabs only once the event's related events have come
        waitFor(() -> detail.findViewById(R.id.detail_master_event_tabs) != null
                && detail.findViewById(R.id.detail_master_event_tabs).isShown());
        return detail;
    }

    /** A finger's tap on a list's row (the expandable lists open a group on a touch, not a click). */
    private static void tap(RecyclerView list, View row) {
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** A finger's quick tap at a point of the view. */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A frame drawn, as on a device: the page's coordinator lays out the pager below its header then. */
    private static boolean drawn(Activity activity) {
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return true;
    }
}
