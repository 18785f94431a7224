/*
 * Lists upcoming events for the schedule. onViewCreated sets up the list adapter and a loading
 * overlay and starts a ScheduleUpcomingEventsPresenter that reports to the upcomingView field.
 * Loaded events are kept in programs, and showPrograms filters that copy by the stored show-all
 * setting whenever new events arrive or the switch changes, so toggling needs no new request. Item
 * taps go to the schedule host's callback while attached.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.presenter.ScheduleUpcomingEventsPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabTrackingFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ScheduleUpcomingEventsView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.ScheduleUpComingAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnProgramItemClickListener;
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import com.garlavo.engine.application.manager.DateManager;

/**
 * The schedule's first tab: the upcoming events, refreshed on the configured interval. The
 * "show all events" switch decides whether events without an event id are listed too.
 */
public class ScheduleUpcomingEventsFragment extends BaseTabTrackingFragment {

    private ScheduleUpcomingEventsPresenter presenter;
    private ScheduleUpComingAdapter adapter;
    private LoadingViewHelper loadingHelper;
    /**
     * Unfiltered copy of the last loaded events, kept so the filter can be reapplied without
     * reloading.
     */
    private final List<NLSProgram> programs = new ArrayList<>();

    private ScheduleMasterFragment.FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cleared in onDetach; taps while detached are ignored.
        callback = getCallback(ScheduleMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_upcoming_events;
    }

    @Override
    protected String getTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.schedule");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ScheduleUpComingAdapter(getActivity());
        adapter.setItemClickListener(itemClickListener);
        // showPrograms reads the setting from shared preferences, not from the switch itself.
        adapter.setShowAllEventsListener(new ScheduleUpComingAdapter.ShowAllEventsListener() {
            @Override
            public void onShowAllEvents() {
                showPrograms();
            }
        });

        RecyclerView recyclerView = findView(R.id.schedule_upcoming_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        loadingHelper = new LoadingViewHelper(this, R.id.schedule_upcoming_recycler_view);
        loadingHelper.showLoading();

        // upcomingView is a field initialised at construction, so it exists before this call.
        presenter = new ScheduleUpcomingEventsPresenter(upcomingView);
        presenter.loadUpcomingEvents();
    }

    private void showPrograms() {
        // Guards calls made before onViewCreated has created the adapter.
        if (adapter == null) {
            return;
        }
        boolean showAll = SharedPreferenceUtil.isShowAllEvents(getActivity());
        // The second argument is true when the show-all setting is off.
        adapter.setPrograms(CoreAssistUtil.filterPrograms(programs, !showAll));
    }

    private final OnProgramItemClickListener itemClickListener = new OnProgramItemClickListener() {
        @Override
        public void onItemClick(NLSProgram program) {
            if (callback != null) {
                callback.onProgramDetailRequested(program);
            }
        }
    };

    private final ScheduleUpcomingEventsView upcomingView = new ScheduleUpcomingEventsView() {
        @Override
        public void onUpcomingLoaded(List<NLSProgram> upcomingList) {
            // Replaces rather than appends, so each refresh shows only the latest result.
            programs.clear();
            programs.addAll(upcomingList);
            loadingHelper.showContent();
            showPrograms();
        }

        @Override
        public void onUpcomingError(VolleyError error) {
            // A failed refresh keeps the events already shown; the error screen appears only when
            // none are held.
            if (programs.isEmpty()) {
                loadingHelper.showError(error);
            }
        }

        @Override
        public void onUpcomingEmpty() {
            // Clearing the held events means a later error shows the error screen instead of stale
            // rows, and the list is emptied before the no-data state covers it.
            programs.clear();
            showPrograms();
            loadingHelper.showNoData();
        }
    };

    @Override
    public void onTimeZoneChanged(DateManager manager, TimeZone oldTimeZone, TimeZone newTimeZone) {
        if (adapter != null) {
            // Rebinds every row so anything bound from the time zone is drawn again; the event
            // list itself is unchanged.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Stopped with the view, since its callbacks use the view's loading helper and
            // adapter.
            presenter.destroy();
        }
        super.onDestroyView();
    }
}
