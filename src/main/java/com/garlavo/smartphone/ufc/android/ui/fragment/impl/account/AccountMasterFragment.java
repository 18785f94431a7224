/*
 * Hosts the sign-in and create-account screens as two tabs of a ViewPager linked to a TabLayout.
 * It reports the title of each page selected to the host's FragmentCallback. The starting page can
 * be chosen through the "AccountMasterFragment.key.extra.page.index" argument passed to
 * newInstance. callback is set on attach and cleared on detach, so page changes after detach are
 * not reported. FragmentCallback also declares sign-in, forgot-password and device-link events,
 * which this class does not call.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.account;

import android.app.Activity;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.BasePrimaryFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabTrackingFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DefaultFragmentPagerAdapter;

public class AccountMasterFragment extends BasePrimaryFragment {

    private FragmentCallback callback;

    private DefaultFragmentPagerAdapter<BaseTabTrackingFragment> pagerAdapter;

    public static AccountMasterFragment newInstance(Bundle args) {
        AccountMasterFragment fragment = new AccountMasterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getCallback(FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_master;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
    }

    private void setupViewPager() {
        // The child fragment manager nests the tab fragments under this fragment.
        pagerAdapter = new DefaultFragmentPagerAdapter<>(getChildFragmentManager());
        // The order of addFragment sets the page indices: 0 is sign-in and 1 is register. The
        // page-index argument refers to this order.
        pagerAdapter.addFragment(new AccountSignInFragment(), NLConfigurations.NLLocalization.getString("nl.ui.login"));
        pagerAdapter.addFragment(new AccountRegisterFragment(), NLConfigurations.NLLocalization.getString("nl.p.authentication.createaccount"));

        ViewPager pager = (ViewPager) findViewById(R.id.account_viewpager);
        // Registered before setCurrentItem so that moving to a different starting page is reported
        // through onPageSelected.
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setAdapter(pagerAdapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to page 0, and with no arguments at all the pager stays on
            // its first page.
            pager.setCurrentItem(bundle.getInt("AccountMasterFragment.key.extra.page.index", 0));
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.account_tabs);
        // The tab labels come from the titles given to addFragment.
        tabLayout.setupWithViewPager(pager);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (callback != null) {
                CharSequence title = pagerAdapter.getPageTitle(position);
                // A page without a title is not reported.
                if (title != null) {
                    callback.onTitleChanged(title.toString());
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public interface FragmentCallback {

        void onSignInSelected();

        void onForgotPasswordSelected();

        void onDeviceLinked(NLSDeviceLinkResponse response);

        void onTitleChanged(String title);
    }

}
