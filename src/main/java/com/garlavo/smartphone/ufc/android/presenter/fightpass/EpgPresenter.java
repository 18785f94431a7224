/*
 * Keeps the program guide of one channel for the days whose pages are open, merges every loaded
 * day into one list sorted by start time, and runs timers on the main looper that follow the live
 * program. requestChannelEpg registers a view under its date string, and EpgListener stores that
 * day's items and rebuilds the merged list. For the server's current day it also calls
 * scheduleNotifications. That method posts prefetchRunnable (notifyNextEpg) shortly before the
 * live program ends and refreshRunnable (scheduleNotifications again) at its end, so the cycle
 * repeats program by program, moves selectedEpg along and reports each change to the
 * OnFetchCurrentEpgListener. destroy cancels both runnables and drops the handler, after which
 * scheduleNotifications does nothing.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.EpgDate;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.bean.fightpass.EpgList;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.request.EpgRequest;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnFetchCurrentEpgListener;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.EpgPassiveView;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpgPresenter extends BasePresenter {
    /**
     * Keyed by EpgDate.getDateString(), with one view per day; a later request for the same date
     * replaces the view.
     */
    Map<String, EpgPassiveView> views;
    /**
     * Raw per-day lists; epgs is their union sorted by start time, rebuilt on every load and
     * clear.
     */
    Map<String, List<ChannelEpg>> epgsByDate;
    ChannelEpg selectedEpg;
    ArrayList<ChannelEpg> epgs;
    private Handler handler;
    private Runnable prefetchRunnable;
    private Runnable refreshRunnable;
    private OnFetchCurrentEpgListener listener;
    /**
     * Set by getTimeUntilNextEpg when the next program falls on another weekday; then each
     * scheduling pass also refreshes tomorrow's view.
     */
    private boolean loadNextDay;
    /**
     * The live program found by the last scheduling pass, kept to notice when the live program
     * changes.
     */
    private ChannelEpg currentEpg;

    public EpgPresenter(OnFetchCurrentEpgListener listener) {
        this.listener = listener;
        views = new HashMap<>();
        epgsByDate = new HashMap<>();
        epgs = new ArrayList<>();
        // Bound to the main looper, so both runnables run on the UI thread whichever thread built
        // the presenter.
        handler = new Handler(Looper.getMainLooper());
        prefetchRunnable = new Runnable() {
            @Override
            public void run() {
                notifyNextEpg();
            }
        };
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                scheduleNotifications();
            }
        };
    }

    /**
     * Loads one day of the channel's listing ("nl.feed.epg") for the view shown for that day.
     */
    public void requestChannelEpg(String channelName, EpgDate epgDate, EpgPassiveView view) {
        String key = epgDate.getDateString();
        views.put(key, view);
        EpgListener callback = new EpgListener();
        // The callback looks its view up by key when the answer arrives, so it answers whichever
        // view is registered for that date at that time.
        callback.key = key;
        callback.epgDate = epgDate;
        callback.epgPresenter = this;
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.epg",
                ConfigurationManager.NLConfigurations.NLParams.put("channel", channelName).put("date", key));
        executeRequest(new EpgRequest(url, callback, callback));
    }

    /**
     * Forgets a day whose page is gone: its view and its listing.
     */
    public void clearDate(String dateString) {
        views.remove(dateString);
        epgsByDate.remove(dateString);
        // Rebuilt and sorted again so that the index and neighbour lookups below keep matching
        // time order.
        epgs = flattenEpgs(epgsByDate);
        Collections.sort(epgs, new TimeComparator());
    }

    public List<ChannelEpg> getEpgs() {
        return epgs;
    }

    /**
     * The loaded entry that is the same program as the given one, or null.
     */
    public ChannelEpg findEpg(ChannelEpg epg) {
        // Matching uses ChannelEpg.isSameEpg and returns the first match in time order.
        int index = indexOfEpg(epgs, epg);
        return index < 0 ? null : epgs.get(index);
    }

    /**
     * The entry shown as playing: the one picked to play, moved on to the next program when the
     * picked one ends while live.
     */
    public ChannelEpg getSelectedEpg() {
        return selectedEpg;
    }

    public void selectEpg(ChannelEpg epg) {
        selectedEpg = epg;
        refreshViews();
    }

    public void deselectEpg(ChannelEpg epg) {
        if (areSameEpg(epg, selectedEpg)) {
            selectedEpg = null;
            refreshViews();
        }
    }

    private void refreshViews() {
        // Iterating over a copy of the keys keeps the loop valid even if a view's refresh changes
        // the map.
        for (String dateString : new ArrayList<>(views.keySet())) {
            refreshDateView(dateString);
        }
    }

    final void scheduleNotifications() {
        long timeUntilNext = getTimeUntilNextEpg();
        Date serverCurrentDate = APIManager.getInstance().getServerDate();
        EpgDate currentDateBean = new EpgDate(serverCurrentDate);
        String currentDateString = currentDateBean.getDateString();
        if (handler != null) {
            // Zero means there is no live program, or that it is the last one loaded; the listener
            // gets onEpgError(null) and the pass is retried after 60000 ms.
            if (timeUntilNext == 0) {
                listener.onEpgError(null);
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 60000);
            } else if (timeUntilNext > 0) {
                // the next program is announced this many seconds before the current one ends
                long beforeTimes = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.service.interval",
                        "channelNotifyNextEpg"), 10) * 1000;
                handler.removeCallbacks(prefetchRunnable);
                handler.removeCallbacks(refreshRunnable);
                // Example: the program ends in 300000 ms and the interval parameter is 10, so the
                // prefetch is posted at 290000 ms and the refresh at 300000 ms; if fewer than 10 s
                // remain the delay is negative and the prefetch runs at once.
                handler.postDelayed(prefetchRunnable, timeUntilNext - beforeTimes);
                handler.postDelayed(refreshRunnable, timeUntilNext);
                ChannelEpg realCurrentEpg = findCurrentEpg(epgs);
                // selectedEpg moves to the new current program only when it matched the previous
                // current one under isSameEpg.
                if (!areSameEpg(realCurrentEpg, currentEpg)) {
                    if (areSameEpg(currentEpg, selectedEpg)) {
                        selectedEpg = realCurrentEpg;
                    }
                    currentEpg = realCurrentEpg;
                }
                // Only today's view is refreshed, plus tomorrow's when loadNextDay was set earlier
                // in this same pass.
                refreshDateView(currentDateString);
                notifyEpgChanges();
                if (loadNextDay) {
                    Calendar tomorrowCalendar = Calendar.getInstance();
                    tomorrowCalendar.setTime(serverCurrentDate);
                    tomorrowCalendar.add(Calendar.DATE, 1);
                    refreshDateView(new EpgDate(tomorrowCalendar.getTime()).getDateString());
                }
            }
        }
    }

    private void refreshDateView(String dateString) {
        if (views != null && views.containsKey(dateString) && views.get(dateString) != null) {
            views.get(dateString).refreshEpg();
        }
    }

    @Override
    public void destroy() {
        listener = null;
        views.clear();
        handler.removeCallbacks(prefetchRunnable);
        handler.removeCallbacks(refreshRunnable);
        handler = null;
        super.destroy();
    }

    public static ChannelEpg findCurrentEpg(List<ChannelEpg> epgs) {
        // Scans the list in order against the server clock and returns the first entry with start
        // <= now < start + duration minutes, or null when none matches.
        if (epgs == null || epgs.isEmpty() || epgs.size() == 0) {
            return null;
        }
        ChannelEpg currentEpg = null;
        Date serverCurrentDate = APIManager.getInstance().getServerDate();
        for (int i = 0; i <= epgs.size() - 1; i++) {
            ChannelEpg channelEpg = epgs.get(i);
            Date startDate = new Date(channelEpg.getTime());
            // The 60000L makes the arithmetic long. Example: start 1000000 with duration 30 gives
            // end 2800000, and a server time of exactly 2800000 no longer counts as inside.
            Date endDate = new Date(channelEpg.getTime() + channelEpg.getDuration() * 60000L);
            if (serverCurrentDate.before(endDate) && (serverCurrentDate.after(startDate) || serverCurrentDate.getTime() == startDate
                    .getTime())) {
                currentEpg = channelEpg;
                break;
            }
        }
        return currentEpg;
    }

    private long getTimeUntilNextEpg() {
        ChannelEpg nextEpg = null;
        ChannelEpg currentEpg = null;
        Date serverCurrentDate = APIManager.getInstance().getServerDate();

        currentEpg = findCurrentEpg(epgs);
        if (currentEpg != null) {
            // The index of the first entry that matches the live one under isSameEpg.
            int curIndex = indexOfEpg(epgs, currentEpg);
            if (curIndex < epgs.size() - 1) {
                nextEpg = epgs.get(curIndex + 1);
            } else {
                return 0;
            }
        } else {
            return 0;
        }

        // Date.getDay() compares weekdays in the device time zone. A next program on the same
        // weekday clears loadNextDay, and one on another weekday sets it.
        if (new Date(nextEpg.getTime()).getDay() == serverCurrentDate.getDay()) {
            loadNextDay = false;
        } else {
            loadNextDay = true;
        }

        Date endDate = new Date(currentEpg.getTime() + currentEpg.getDuration() * 60000L);
        // The result is always positive here, because the live program was found with now before
        // its end.
        return endDate.getTime() - serverCurrentDate.getTime();
    }

    private void notifyEpgChanges() {
        ChannelEpg preEpg = null;
        ChannelEpg currentEpg = findCurrentEpg(epgs);
        if (currentEpg == null || listener == null) {
            return;
        }
        int curIndex = indexOfEpg(epgs, currentEpg);

        // The entry before the live one, past one duplicate of it, goes to onNextEpgUpdated;
        // nothing is sent when the live program is first.
        if (curIndex > 0) {
            preEpg = epgs.get(curIndex - 1);
            // skip a neighbouring entry that is the same program
            if (preEpg != null && areSameEpg(preEpg, currentEpg) && curIndex > 1) {
                preEpg = epgs.get(curIndex - 2);
            }
            listener.onNextEpgUpdated(preEpg);
        }

        // The listener receives, in order, the previous entry, the live entry twice and then the
        // following entry.
        listener.onCurrentEpgUpdated(currentEpg);
        listener.onEpgEnded(currentEpg);

        ChannelEpg nextEpg = null;
        if (curIndex < epgs.size() - 1) {
            nextEpg = epgs.get(curIndex + 1);
            // The bound check makes sure curIndex + 2 exists; if it does not, the duplicate itself
            // is reported.
            if (nextEpg != null && areSameEpg(nextEpg, currentEpg) && curIndex + 1 < epgs.size() - 1) {
                nextEpg = epgs.get(curIndex + 2);
            }
            listener.onEpgStarted(nextEpg);
        }
    }

    /**
     * Runs from the prefetch timer and passes the upcoming entry, past one duplicate of the live
     * one, to onEpgError; it does nothing when the live entry is the last one loaded.
     */
    final void notifyNextEpg() {
        ChannelEpg nextEpg = null;
        ChannelEpg currentEpg = findCurrentEpg(epgs);

        if (currentEpg == null || listener == null) {
            return;
        }
        int curIndex = indexOfEpg(epgs, currentEpg);

        if (curIndex < epgs.size() - 1) {
            nextEpg = epgs.get(curIndex + 1);
            if (nextEpg != null && areSameEpg(nextEpg, currentEpg) && curIndex + 1 < epgs.size() - 1) {
                nextEpg = epgs.get(curIndex + 2);
            }
            listener.onEpgError(nextEpg);
        }
    }

    /**
     * A linear scan using isSameEpg that returns -1 for a null entry or when nothing matches.
     */
    private int indexOfEpg(List<ChannelEpg> epgs, ChannelEpg epg) {
        if (epg == null) {
            return -1;
        }

        for (int i = 0; i < epgs.size(); i++) {
            if (epg.isSameEpg(epgs.get(i))) {
                return i;
            }
        }

        return -1;
    }

    private boolean areSameEpg(ChannelEpg epg1, ChannelEpg epg2) {
        if (epg1 == null || epg2 == null) {
            return false;
        } else if (epg1.isSameEpg(epg2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * HashMap key order is unspecified, so callers sort the result afterwards; days stored with a
     * null list are skipped.
     */
    ArrayList<ChannelEpg> flattenEpgs(Map<String, List<ChannelEpg>> epgsByDate) {
        ArrayList<ChannelEpg> epgs = new ArrayList<ChannelEpg>();

        if (epgsByDate == null)
            return epgs;

        Set<String> keys = epgsByDate.keySet();
        for (String key : keys) {
            if (epgsByDate.get(key) != null)
                epgs.addAll(epgsByDate.get(key));
        }

        return epgs;
    }

    /**
     * Orders entries by ascending start time. The raw type means every element must be a
     * ChannelEpg, and Collections.sort is stable, so entries with equal times keep their merged
     * order.
     */
    static class TimeComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            ChannelEpg program1 = (ChannelEpg) object1;
            ChannelEpg program2 = (ChannelEpg) object2;
            if (program1.getTime() == program2.getTime()) {
                return 0;
            }
            if (program1.getTime() > program2.getTime()) {
                return 1;
            }
            return -1;
        }
    }

    static class EpgListener extends BaseRequestListener<EpgList> {
        String key;
        EpgDate epgDate;
        EpgPresenter epgPresenter;

        @Override
        public void onSuccess(EpgList epgList) {
            // The answer is dropped when that date's view is gone (after clearDate or destroy) or
            // when the list is null.
            if (this.epgPresenter.views != null && this.epgPresenter.views.get(this.key) != null && epgList != null) {
                this.epgPresenter.epgsByDate.put(this.key, epgList.getItems());
                this.epgPresenter.epgs = this.epgPresenter.flattenEpgs(this.epgPresenter.epgsByDate);
                Collections.sort(this.epgPresenter.epgs, new EpgPresenter.TimeComparator());
                // Only a load for the server's current day starts scheduling, and it runs before
                // showEpg, so the view receives the selection as moved on by that pass.
                if (DateUtil.isSameDayAsServerDate(this.epgDate.getDate())) {
                    this.epgPresenter.scheduleNotifications();
                }
                this.epgPresenter.views.get(this.key).showEpg(epgList.getItems(), this.epgPresenter
                        .selectedEpg);
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            if (this.epgPresenter.views.get(this.key) != null) {
                this.epgPresenter.views.get(this.key).showError(volleyError);
            }
        }

        @Override
        public void onMessage(String url) {
            if (this.epgPresenter.views.get(this.key) != null) {
                this.epgPresenter.views.get(this.key).showContent();
            }
        }
    }

    static class ScheduleNotificationsRunnable implements Runnable {
        EpgPresenter presenter;

        @Override
        public void run() {
            presenter.scheduleNotifications();
        }
    }

    static class NotifyNextEpgRunnable implements Runnable {
        EpgPresenter presenter;

        @Override
        public void run() {
            presenter.notifyNextEpg();
        }
    }
}
