/*
 * Shows TV airings for one country in an expandable recycler list, with a country picker above it.
 * The country list is parsed from a configuration parameter before the views are built, because
 * the picker popup is created with it; the default country is then marked in the popup without
 * loading. Loading starts on tab selection, on a date change or when the user picks a country: it
 * shows the loading view and asks the fragment-scoped view model for the country's airings. Two
 * observers on the view model fill the adapter or show the no-connection or no-data state. The
 * expand manager's saved state survives instance state, and onDestroyView releases the manager,
 * the recycler view and the wrapped adapter.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.schedule;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.Country;
import com.garlavo.smartphone.ufc.android.bean.TvSchedule;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabTrackingFragment;
import com.garlavo.smartphone.ufc.android.ui.model.ScheduleTVViewModel;
import com.garlavo.smartphone.ufc.android.ui.widget.CountrySelectorPopupWindow;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.ScheduleTVAdapter;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ScheduleTVFragment extends BaseTabTrackingFragment
        implements View.OnClickListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener {

    /**
     * Obtained through ViewModelProviders.of(this), so it is scoped to this fragment.
     */
    private ScheduleTVViewModel viewModel;

    private LoadingViewHelper loadingHelper;
    private RecyclerView.Adapter wrappedAdapter;
    private ScheduleTVAdapter adapter;

    private RecyclerViewExpandableItemManager expandManager;
    private RecyclerView recyclerView;

    private TextView countryText;
    private CountrySelectorPopupWindow countryPopup;
    private List<Country> countries;

    @Override
    protected String getTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.schedule");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        countries = parseCountries();
        initViews(savedInstanceState);
        bindViewModel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (expandManager != null) {
            // This key must match the one read in createWrappedAdapter, or the expanded groups are
            // not restored.
            outState.putParcelable("RecyclerViewExpandableItemManager", expandManager.getSavedState());
        }
    }

    private void initViews(Bundle savedInstanceState) {
        countryPopup = new CountrySelectorPopupWindow(getActivity(), countries);

        recyclerView = (RecyclerView) findView(R.id.schedule_schedule_tv_recycler_view);
        wrappedAdapter = createWrappedAdapter(recyclerView, savedInstanceState);

        recyclerView.setAdapter(wrappedAdapter);

        // The manager is attached after the wrapped adapter is set on the recycler view.
        expandManager.attachRecyclerView(recyclerView);

        loadingHelper = new LoadingViewHelper(this, recyclerView);

        countryText = (TextView) findView(R.id.schedule_schedule_tv_country_selector);

        NLViews.setOnClickListener(findView(R.id.schedule_schedule_tv_country_selector_container), this);
    }

    private RecyclerView.Adapter createWrappedAdapter(RecyclerView recyclerView, Bundle savedInstanceState) {
        // Restores which groups were expanded when the fragment is recreated from saved state;
        // null starts with the default state.
        final Parcelable eimSavedState = (savedInstanceState != null) ?
                savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;
        expandManager = new RecyclerViewExpandableItemManager(eimSavedState);
        expandManager.setOnGroupExpandListener(this);
        expandManager.setOnGroupCollapseListener(this);

        adapter = new ScheduleTVAdapter(getActivity());

        // The recycler view shows this wrapper, while data still goes to adapter through
        // setAirings.
        RecyclerView.Adapter wrappedAdapter = expandManager.createWrappedAdapter(adapter);

        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
        // Change animations are turned off for the expand and collapse updates.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);

        recyclerView.setHasFixedSize(false);

        return wrappedAdapter;
    }

    /**
     * Marks the country in the popup and shows its name without loading; reloadSchedule later
     * reads the popup's selected country.
     */
    private void selectCountry(Country c) {
        countryPopup.selectCountry(c);
        showCountryName(c);
    }

    private void showCountryName(Country c) {
        // Nothing is shown when no default country exists.
        if (c == null) {
            return;
        }
        ViewUtil.setText(countryText, c.getName());
    }

    /**
     * Example: "United Kingdom:GB,Canada:CA" gives two countries, each built from the two parts in
     * the same order as the fallback ("United States", "US"). Entries with fewer than two parts
     * are skipped and parts after the second are ignored. The single fallback country is used only
     * when the parameter is absent.
     */
    private List<Country> parseCountries() {
        final String regions = ConfigurationManager.NLConfigurations.getParam("nl.feed.tvschedule", "tvRegions");
        List<Country> list = new ArrayList<>();
        if (regions != null) {
            String[] countries = regions.split(",");
            if (countries != null && countries.length > 0) {
                for (String country : countries) {
                    String[] infos = country.split(":");
                    if (infos != null && infos.length >= 2) {
                        list.add(new Country(infos[0], infos[1]));
                    }
                }
                return list;
            }
        }

        list.add(new Country("United States", "US"));
        return list;
    }

    /**
     * Returns the country whose key equals the scheduleTVDefaultCountry setting, else the first
     * country, and null only when the list is null or empty.
     */
    private Country getDefaultCountry() {
        final String countryId = ConfigurationManager.NLConfigurations.getSetting("scheduleTVDefaultCountry");
        if (countries != null && countries.size() > 0) {
            for (Country c : countries) {
                String key = c == null ? null : c.getCountryKey();
                if (key != null && key.equals(countryId)) {
                    return c;
                }
            }

            return countries.get(0);
        }

        return null;
    }

    private void loadSchedule(Country c) {
        // A null country, as when the popup has no selection, starts no load and leaves the
        // current view as it is.
        if (c == null) {
            return;
        }

        loadingHelper.showLoading();
        viewModel.loadAirings(c.getCountryKey());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.schedule_schedule_tv_country_selector_container) {
            countryPopup.showAsDropDown(v);
        }
    }

    private void bindViewModel() {
        viewModel = ViewModelProviders.of(this).get(ScheduleTVViewModel.class);
        // Both observers are tied to this fragment's lifecycle, so they only receive updates while
        // it is started.
        viewModel.getAirings().observe(this, airingsObserver);
        viewModel.getError().observe(this, errorObserver);

        // The default is chosen before the selection listener is set, so this first selection
        // cannot trigger countrySelectedListener.
        selectCountry(getDefaultCountry());

        countryPopup.setOnCountrySelectedListener(countrySelectedListener);
    }

    private final CountrySelectorPopupWindow.OnCountrySelectedListener countrySelectedListener = new CountrySelectorPopupWindow.OnCountrySelectedListener() {
        @Override
        public void onCountrySelected(Country c) {
            showCountryName(c);
            loadSchedule(c);
        }
    };

    private final Observer<List<TvSchedule.TvAiring>> airingsObserver = new Observer<List<TvSchedule.TvAiring>>() {
        @Override
        public void onChanged(@Nullable List<TvSchedule.TvAiring> tvAirings) {
            loadingHelper.hideLoading();
            // The loading view is hidden before the airings, which may be null, go to the adapter.
            adapter.setAirings(tvAirings);
        }
    };

    private final Observer<VolleyError> errorObserver = new Observer<VolleyError>() {
        @Override
        public void onChanged(@Nullable VolleyError volleyError) {
            // Only a NoConnectionError shows the no-connection state; any other error, or null,
            // shows no data.
            if (volleyError instanceof NoConnectionError) {
                loadingHelper.showNoConnection();
            } else {
                loadingHelper.showNoData();
            }
        }
    };

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        reloadSchedule();
    }

    private void reloadSchedule() {
        loadSchedule(countryPopup == null ? null : countryPopup.getSelectedCountry());
    }

    // Scrolls a little when the user toggles the last group so that it stays in view
    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // Example: with 5 groups, a user expanding group 4 scrolls the list down by 100 pixels;
        // expansions made by code do not scroll.
        if (fromUser && groupPosition == adapter.getGroupCount() - 1) {
            recyclerView.smoothScrollBy(0, 100);
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition, final boolean fromUser, Object payload) {
    }

    @Override
    public void onDestroyView() {
        // Teardown order: release the expand manager, detach the animator and adapter from the
        // recycler view, then release the wrapper adapter chain.
        if (expandManager != null) {
            expandManager.release();
            expandManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDateChanged(DateManager manager, TimeZone old, TimeZone now) {
        reloadSchedule();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_tv;
    }

    @Override
    protected String getTrackingName() {
        return "TV";
    }
}
