/*
 * Builds the schedule screen: a tab strip bound to a view pager whose adapter holds three child
 * pages (upcoming events, past events, TV), each titled with a localized string. onViewCreated
 * first creates the views and adapter, then fills the adapter, links the tabs to the pager and
 * selects the tab index read from the fragment arguments. It also registers a text listener that
 * retitles the three pages when localized texts change, and onDestroyView removes that listener.
 * Back presses go to the visible page's fragment first and reach the base class only if that page
 * does not consume them.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.schedule;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.BasePrimaryFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnDetailPageRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DefaultFragmentPagerAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;

public class ScheduleMasterFragment extends BasePrimaryFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DefaultFragmentPagerAdapter<BaseTabFragment> pagerAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupTabs();

        NLTextManager.getDefault().addListener(textListener);
    }

    protected void initViews() {
        tabLayout = (TabLayout) findView(R.id.schedule_tabs);
        pagerAdapter = new DefaultFragmentPagerAdapter<>(getChildFragmentManager());
        viewPager = (ViewPager) findView(R.id.schedule_view_pager);
        // Keeps up to two pages on each side alive, so with three tabs every child fragment stays
        // created whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTabs() {
        pagerAdapter.addFragment(new ScheduleUpcomingEventsFragment(),
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.schedule.upcomingevents"));
        pagerAdapter.addFragment(new SchedulePastEventsFragment(),
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.schedule.pastevents"));
        pagerAdapter.addFragment(new ScheduleTVFragment(),
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.schedule.tv"));
        // The titles must be in the adapter before setupWithViewPager, which builds one tab per
        // adapter page from those titles.
        pagerAdapter.notifyDataSetChanged();

        tabLayout.setupWithViewPager(viewPager);

        // An index with no matching tab makes getTabAt return null, so no tab is selected here and
        // the tab layout's own selection stays.
        int index = AssistUtil.getTabIndex(getArguments());
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Positions 0, 1 and 2 must match the order in which setupTabs adds the pages;
     * notifyDataSetChanged makes the tab layout read the new titles.
     */
    private SimpleNLTextViewListener textListener = new SimpleNLTextViewListener() {
        @Override
        public void onTextsUpdated() {
            if (pagerAdapter != null) {
                pagerAdapter.setPageTitle(0,
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.schedule.upcomingevents"));
                pagerAdapter.setPageTitle(1,
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.schedule.pastevents"));
                pagerAdapter.setPageTitle(2,
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.schedule.tv"));

                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroyView() {
        NLTextManager.getDefault().removeListener(textListener);

        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // A child that returns true has handled the press; otherwise the base class decides.
        BaseTabFragment f = getCurrentFragment();
        if (f != null && f.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    private BaseTabFragment getCurrentFragment() {
        // Before the pager has laid out any page it has no child views, and this returns null so
        // back presses fall through to the base class.
        if (pagerAdapter != null && viewPager != null && viewPager.getChildCount() > 0) {
            return pagerAdapter.getFragment(viewPager.getCurrentItem());
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule;
    }

    /**
     * Child pages look this type up through getCallback to ask the host for a detail page.
     */
    public interface FragmentCallback extends OnDetailPageRequestCallback {
    }
}
