/*
 * Hosts the three fighter tabs, weight class, A-Z and rankings, in a ViewPager linked to a
 * TabLayout. Tab titles are localized, and they are set again when NLTextManager reports updated
 * texts. The text listener is added in onViewCreated and removed in onDestroyView, so both calls
 * stay paired. The fragment also serves as the rankings tab's Callback and opens the fighter
 * profile activity.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters;

import android.app.Activity;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightersProfileActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.BasePrimaryFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DefaultFragmentPagerAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;

public class FightersFragment extends BasePrimaryFragment implements FightersRankingsFragment.Callback {
	private DefaultFragmentPagerAdapter<BaseTabFragment> pagerAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		setupViewPager();
		NLTextManager.getDefault().addListener(textListener);
	}

	private SimpleNLTextViewListener textListener = new SimpleNLTextViewListener() {
		@Override
		public void onTextsUpdated() {
			if (pagerAdapter != null) {
				// Indices 0, 1 and 2 must follow the order of the addFragment calls in
				// setupViewPager.
				pagerAdapter.setPageTitle(0, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.weightclass"));
				pagerAdapter.setPageTitle(1, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.az"));
				pagerAdapter.setPageTitle(2, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.rankings"));
				pagerAdapter.notifyDataSetChanged();
			}
		}
	};

    /**
     * FightersRankingsFragment finds this implementation through NLFragments.findProvider when it
     * attaches.
     */
    @Override
	public void onFighterSelected(IFighter fighter) {
		FightersProfileActivity.start(getActivity(), fighter);
	}

	private void setupViewPager() {
		pagerAdapter = new DefaultFragmentPagerAdapter<>(getChildFragmentManager());
		pagerAdapter.addFragment(
				new FightersWeightClassFragment(), ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.weightclass"));
		pagerAdapter.addFragment(
				FightersAZFragment.newInstance(), ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.az"));
		pagerAdapter.addFragment(
				FragmentHelper.createRankingsFragment(), ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.rankings"));

		ViewPager pager = (ViewPager) findView(R.id.fighters_viewpager);
		// With three pages, a limit of 2 keeps both other tabs alive from any selected tab.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(pagerAdapter);

		TabLayout tabLayout = (TabLayout) findView(R.id.fighters_tabs);
		tabLayout.setupWithViewPager(pager);

		// The start tab index comes from the arguments; if getTabAt finds no tab there, the
		// pager's default page stays selected.
		TabLayout.Tab tab = tabLayout.getTabAt(AssistUtil.getTabIndex(getArguments()));
		if (tab != null) {
			tab.select();
		}
	}

	@Override
	public void onDestroyView() {
		NLTextManager.getDefault().removeListener(textListener);
		super.onDestroyView();
	}

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fighters;
    }

    public interface FragmentCallback {
	}

	private static class FragmentHelper {
		/**
		 * Phones get the list-only rankings fragment, and other devices get the tablet variant.
		 */
		public static BaseFighterFragment createRankingsFragment() {
			if (DeviceManager.getDefault().isPhone()) {
				return new FightersRankingsFragment();
			} else {
				return new FightersRankingsFragmentTablet();
			}
		}
	}
}
