/*
 * Lists past events of one chosen year in a paging recycler view, with a year spinner above it.
 * initYears must run before initViews: it reads a comma-separated year list from configuration,
 * orders it newest first, builds the spinner labels from a localized template and preselects a
 * year from the server date. Nothing loads when the view is created; onTabSelected attaches the
 * spinner listener and loads the selected year's first page through the presenter, and scrolling
 * to the end asks the presenter for further pages. Results and errors come back through
 * presenterView, which updates the adapter, the paging footer and the loading, no-data or
 * no-connection state. onDestroyView removes the text listener and destroys the presenter.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.schedule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.customrecyclerview.INLPagingLayout;
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSArchiveEventsResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.presenter.SchedulePastEventsPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabTrackingFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.SchedulePastEventsView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.SimpleSchedulePastEventsView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.BaseSimpleAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.SchedulePastEventsAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnProgramItemClickListener;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SchedulePastEventsFragment extends BaseTabTrackingFragment {

    private SchedulePastEventsPresenter presenter;

    private NLPagingRecyclerView recyclerView;
    private SchedulePastEventsAdapter adapter;
    private LoadingViewHelper loadingHelper;

    private AppCompatSpinner yearSpinner;
    private BaseSimpleAdapter spinnerAdapter;

    /**
     * Spinner position i stands for years.get(i); yearLabels is kept in the same order, so index i
     * in both lists describes one year.
     */
    private ArrayList<Integer> years = new ArrayList<>();
    private ArrayList<String> yearLabels = new ArrayList<>();
    /**
     * -1 means no year is chosen, as when the configuration lists no usable year.
     */
    private int selectedYear = -1;

    private ScheduleMasterFragment.FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // May stay null when the host does not provide this callback; item clicks then do nothing.
        callback = getCallback(ScheduleMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    protected String getTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.schedule");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initYears();
        initViews();
        initPresenter();

        NLTextManager.getDefault().addListener(textListener);
    }

    private void initYears() {
        final String years = ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "archiveYears");
        // Without the parameter the year list stays empty and reloadSelectedYear later shows the
        // no-data state.
        if (years == null) {
            return;
        }

        final String templateYearLabel = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.schedule.filter.pastevents");
        String[] ys = years.split(",");
        // A string sort followed by a reverse gives newest first when all years have the same
        // number of digits, e.g. "2019,2021,2020" becomes 2021, 2020, 2019.
        Arrays.sort(ys);
        ArraysKt.reverse(ys);
        for (String year : ys) {
            // Entries that do not parse become -1 and are dropped together with zero and negative
            // values, so years and yearLabels grow in step.
            int y = ParseUtil.parseInt(year, -1);
            if (y > 0) {
                this.years.add(y);
                this.yearLabels.add(templateYearLabel.replace("${year}", String.valueOf(y)));
            }
        }

        // The newest year is the default when no server date is known or its shifted year is not
        // listed.
        selectedYear = this.years.isEmpty() ? -1 : this.years.get(0);

        // Preselect the year of the server date, shifted back by the configured number of days
        Date d = APIManager.getDefault().getServerDate();
        if (d != null) {
            int offset = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "archiveYearDaysOffset"), 0);
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(d);
            // Example: server date 10 January 2021 with an offset of 30 days gives 11 December
            // 2020, so 2020 is preselected if it is in the list.
            calendar.add(Calendar.DAY_OF_YEAR, -offset);
            int year = calendar.get(Calendar.YEAR);
            if (this.years.contains(year)) {
                selectedYear = year;
            }
        }
    }

    /**
     * Rebuilds the labels in the order of years, so spinner positions keep pointing at the same
     * years after a text update.
     */
    private void updateYearLabels() {
        yearLabels.clear();
        final String templateYearLabel = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.schedule.filter.pastevents");
        for (int year : years) {
            yearLabels.add(templateYearLabel.replace("${year}", String.valueOf(year)));
        }

        if (spinnerAdapter != null) {
            spinnerAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        Context c = getContext();
        if (c == null) {
            return;
        }

        // indexOf returns -1 when selectedYear is not in the list, including the empty case, so
        // the index is clamped to 0.
        final int selectedYearIndex = Math.max(years.indexOf(selectedYear), 0);

        spinnerAdapter = new BaseSimpleAdapter(c);
        spinnerAdapter.setItems(yearLabels);

        yearSpinner = (AppCompatSpinner) findView(R.id.schedule_past_header_year);
        yearSpinner.setAdapter(spinnerAdapter);
        // With no years the spinner has no items and no selection is set.
        if (!years.isEmpty()) {
            yearSpinner.setSelection(selectedYearIndex);
            spinnerAdapter.setSelectedPosition(selectedYearIndex);
        }

        adapter = new SchedulePastEventsAdapter(getActivity());
        adapter.setItemClickListener(itemClickListener);

        recyclerView = (NLPagingRecyclerView) findView(R.id.schedule_past_events_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The footer layout is the paging indicator shown while a further page loads;
        // pagingListener is called when more rows are wanted.
        recyclerView.setIndicator(R.layout.comp_refresh_layout_footer);
        recyclerView.setPagingEnabled(true);
        recyclerView.setOnPagingRequestedListener(pagingListener);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerViewDivider(c));

        // The loading, no-data and no-connection states are shown in place of the recycler view.
        loadingHelper = new LoadingViewHelper(this, R.id.schedule_past_events_recycler_view);
    }

    private void initPresenter() {
        presenter = new SchedulePastEventsPresenter(presenterView);
    }

    private final AdapterView.OnItemSelectedListener yearSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The bounds check skips positions outside the year list; the adapter is emptied first
            // so rows of the previous year do not stay during the load.
            if (position >= 0 && position < years.size()) {
                spinnerAdapter.setSelectedPosition(position);

                adapter.clearPrograms();
                adapter.notifyDataSetChanged();

                loadYear(years.get(position));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private final INLPagingLayout.OnPagingRequestedListener pagingListener = new INLPagingLayout.OnPagingRequestedListener() {
        @Override
        public void onPagingRequested() {
            // The full-screen loading view is hidden because paging shows the footer indicator
            // instead.
            loadingHelper.hideLoading();
            recyclerView.setLoading(true);
            loadNextPage();
        }
    };

    private final OnProgramItemClickListener itemClickListener = new OnProgramItemClickListener() {
        @Override
        public void onItemClick(NLSProgram program) {
            if (callback != null) {
                callback.onProgramDetailRequested(program);
            }
        }
    };

    private final SchedulePastEventsView presenterView = new SimpleSchedulePastEventsView() {
        @Override
        public void onProgramsLoaded(@NotNull List<? extends NLSProgram> programs, boolean isMore) {
            // setMore decides whether reaching the end of the list will ask for another page.
            loadingHelper.hideLoading();
            recyclerView.setLoading(false);
            recyclerView.setMore(isMore);

            List<NLSProgram> programList = AssistUtil.toProgramList(programs);
            // A non-empty first page replaces the rows and scrolls to the top; a null or empty
            // result clears the list and shows the no-data state.
            if (programList != null && programList.size() > 0) {
                adapter.setPrograms(programList);

                recyclerView.scrollToPosition(0);
            } else {
                adapter.clearPrograms();
                adapter.notifyDataSetChanged();

                loadingHelper.showNoData();
            }
        }

        @Override
        public void showError(VolleyError error) {
            recyclerView.setLoading(false);
            recyclerView.setMore(false);

            loadingHelper.showNoData();
        }

        @Override
        public void showContent() {
            recyclerView.setLoading(false);
            recyclerView.setMore(false);

            loadingHelper.showNoConnection();
        }

        // Further pages are appended to the rows already shown instead of replacing them.
        @Override
        public void onMoreProgramsLoaded(@NotNull List<? extends NLSProgram> programs, boolean isMore) {
            loadingHelper.hideLoading();
            recyclerView.setLoading(false);
            recyclerView.setMore(isMore);

            List<NLSProgram> programList = AssistUtil.toProgramList(programs);
            adapter.addPrograms(programList);
        }

        @Override
        public void onVolleyError(@Nullable VolleyError error) {
            recyclerView.setLoading(false);
            loadingHelper.hideLoading();
        }

        @Override
        public void onArchiveEventsLoaded(@NotNull NLSArchiveEventsResponse response) {
            // A year without programs: an empty first page.
            onProgramsLoaded(new ArrayList<NLSProgram>(), false);
        }

        @Override
        public void onLoadingFinished() {
            // A further page that could not be asked for keeps the rows shown.
            recyclerView.setLoading(false);
            loadingHelper.hideLoading();
        }
    };

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        yearSpinner.setOnItemSelectedListener(yearSelectedListener);
        reloadSelectedYear();
    }

    private void reloadSelectedYear() {
        // The spinner position is read before the empty check but only used when years is not
        // empty, where it indexes years.
        final int yearIndex = yearSpinner.getSelectedItemPosition();
        if (years.isEmpty()) {
            loadingHelper.showNoData();
        } else {
            adapter.clearPrograms();
            adapter.notifyDataSetChanged();
            loadYear(years.get(yearIndex));
        }
    }

    private void loadYear(int year) {
        // Shows the full-screen loading view until presenterView reports a result or an error.
        loadingHelper.showLoading();

        // The page size comes from configuration, with 20 used when the parameter is absent or
        // does not parse.
        final int pageSize = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "archivePageSize"), 20);
        presenter.loadYearArchiveEvents(year, false, pageSize);
    }

    private void loadNextPage() {
        final int pageSize = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "archivePageSize"), 20);
        // Only the page size is passed; the year is not sent again here.
        presenter.loadPreYearArchiveEvents(pageSize);
    }

    private SimpleNLTextViewListener textListener = new SimpleNLTextViewListener() {
        @Override
        public void onTextsUpdated() {
            updateYearLabels();
        }
    };

    @Override
    public void onDestroyView() {
        NLTextManager.getDefault().removeListener(textListener);

        if (presenter != null) {
            presenter.destroy();
        }

        super.onDestroyView();
    }

    @Override
    public void onDateChanged(DateManager manager, TimeZone old, TimeZone now) {
        reloadSelectedYear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_past_events;
    }

    @Override
    protected String getTrackingName() {
        return "PAST_EVENTS";
    }
}
