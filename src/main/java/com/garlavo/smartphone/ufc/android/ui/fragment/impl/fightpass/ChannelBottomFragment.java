/*
 * Lower part of a live channel screen. It holds a day-by-day program guide in a tabbed pager, and
 * above it a strip of past, live-now and up-next programs. onViewCreated builds the pager pages
 * from server time and two configured day counts, creates the EpgPresenter, and registers a text
 * listener that rebuilds the pages when texts update. The add*Epg methods inflate one card each
 * into the strip. addPastEpg clears the strip, so it must run before the live and upcoming ones,
 * as refreshEpgs does. Card clicks go to the EpgItemClickListener found in onViewCreated, and
 * selection state lives in the presenter.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.EpgDate;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.EpgPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.BasePrimaryFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnFetchCurrentEpgListener;
import com.garlavo.smartphone.ufc.android.ui.widget.SelectedViewPager;
import com.garlavo.smartphone.ufc.android.ui.widget.UFCTabLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.ChannelFragmentPagerAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.ChannelLiveEpgAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.ChannelEpgHolder;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChannelBottomFragment extends BasePrimaryFragment {

    public static ChannelBottomFragment newInstance(String channelName) {
        ChannelBottomFragment fragment = new ChannelBottomFragment();
        Bundle args = new Bundle();
        // The same literal key is read back in setupDates. Both places must stay in sync.
        args.putString("com.garlavo.intent.extra.live.channel.name", channelName);
        fragment.setArguments(args);
        return fragment;
    }

    private ViewGroup flowLayout;
    private ChannelEpgHolder.EpgItemClickListener itemClickListener;
    private EpgPresenter presenter;
    private ChannelFragmentPagerAdapter pagerAdapter;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flowLayout = (ViewGroup) view.findViewById(R.id.epg_flow_layout);
        itemClickListener = findCallback(ChannelEpgHolder.EpgItemClickListener.class);
        // Every method that touches the presenter checks it for null, because it exists only after
        // this point.
        presenter = new EpgPresenter(findCallback(OnFetchCurrentEpgListener.class));
        pagerAdapter = new ChannelFragmentPagerAdapter(getChildFragmentManager(), presenter);
        setupDates(pagerAdapter);
        // The number of past days equals the index of today's page: with the default 1, page 0 is
        // yesterday and page 1 is today.
        int preToday = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "preToday"), 1);
        SelectedViewPager viewPager = (SelectedViewPager) view.findViewById(R.id.channel_live_view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(preToday);
        UFCTabLayout tabLayout = (UFCTabLayout) view.findViewById(R.id.channel_live_tabs);
        tabLayout.setupWithViewPager(viewPager);

        if (DeviceManager.getDefault().isTablet()) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }

        // Registered here and unregistered in onDestroyView, so text updates reach only a live
        // view.
        NLTextManager.getDefault().registerListener(textListener);
    }

    private void setupDates(ChannelFragmentPagerAdapter channelFragmentPagerAdapter) {
        // Read again here, not passed in, so a rebuild from onTextsUpdated uses the current
        // configuration.
        int preToday = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "preToday"), 1);
        int nextToday = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "nextToday"), 6);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(APIManager.getDefault().getServerTime());
        // Setting the zone after the time keeps the same instant but computes calendar days in the
        // format zone. Day steps below therefore follow that zone's dates.
        calendar.setTimeZone(DateUtil.getFormatTimeZone());
        calendar.add(Calendar.DATE, -preToday);
        Bundle bundle = getArguments();
        String channelName = null;
        if (bundle != null) {
            channelName = bundle.getString("com.garlavo.intent.extra.live.channel.name");
        }

        // Clearing first makes repeated calls rebuild the list, not append to it.
        channelFragmentPagerAdapter.clearPages();
        channelFragmentPagerAdapter.addPage(new EpgDate(calendar.getTime()), channelName);
        // Adds the remaining preToday + nextToday pages after the first one. With defaults 1 and 6
        // that gives 8 pages in all, from yesterday through six days ahead.
        for (int i = 1; i < preToday + nextToday + 1; i++) {
            calendar.add(Calendar.DATE, 1);
            channelFragmentPagerAdapter.addPage(new EpgDate(calendar.getTime()), channelName);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel_bottom_tab;
    }

    @Override
    public void onDestroyView() {
        NLTextManager.getDefault().unregisterListener(textListener);
        if (presenter != null) {
            presenter.destroy();
        }

        super.onDestroyView();
    }

    private ChannelEpg pastEpg;
    private ChannelEpg liveEpg;
    private ChannelEpg upcomingEpg;
    private ChannelEpgHolder pastHolder;
    private ChannelEpgHolder liveHolder;
    private ChannelEpgHolder upcomingHolder;

    /**
     * Deselects the old program before selecting the new one, so the presenter never holds both.
     */
    public void updateEpgs(ChannelEpg previous, ChannelEpg current) {
        if (presenter != null) {
            presenter.deselectEpg(previous);
            selectEpg(current);
        }
    }

    public void selectEpg(ChannelEpg channelEpg) {
        if (presenter != null) {
            presenter.selectEpg(channelEpg);
        }
    }

    public void deselectEpg(ChannelEpg channelEpg) {
        if (presenter != null) {
            presenter.deselectEpg(channelEpg);
        }
    }

    public void addLiveEpg(ChannelEpg channelEpg) {
        if (channelEpg == null || presenter == null) {
            return;
        }

        // Stored even when flowLayout is null, so refreshEpgs can rebuild the card later.
        liveEpg = channelEpg;
        ChannelEpg highlightEpg = presenter.getSelectedEpg();
        if (flowLayout != null) {
            liveHolder = new ChannelEpgHolder(getLayoutInflater(getArguments())
                    .inflate(R.layout.item_epg_flow, flowLayout, false), dataChangedListener);
            liveHolder.bindEpg(channelEpg);
            liveHolder.showLiveNow();
            liveHolder.showTimeRange(channelEpg);
            liveHolder.itemView.setBackgroundColor(flowLayout.getResources().getColor(R.color.color_fighter_stats_bg));
            // Highlighted only when the presenter's selected program is the same one.
            liveHolder.applyHighlight(highlightEpg != null && channelEpg.isSameEpg(highlightEpg));
            liveHolder.setPlayEnabled(true);
            flowLayout.addView(liveHolder.itemView);
        }
    }

    public void addPastEpg(ChannelEpg channelEpg) {
        if (channelEpg == null || presenter == null) {
            return;
        }

        pastEpg = channelEpg;
        ChannelEpg highlightEpg = presenter.getSelectedEpg();
        if (flowLayout != null) {
            // Starts a fresh strip. Anything added before this call is removed, which is why
            // refreshEpgs adds this card first.
            if (flowLayout.getChildCount() > 0) {
                flowLayout.removeAllViews();
            }

            pastHolder = new ChannelEpgHolder(getLayoutInflater(getArguments())
                    .inflate(R.layout.item_epg_flow, flowLayout, false), dataChangedListener);
            pastHolder.bindEpg(channelEpg);
            pastHolder.showPrevious();
            pastHolder.showTimeRange(channelEpg);
            pastHolder.itemView.setBackgroundColor(flowLayout.getResources().getColor(R.color.color_profile_follow_grey_state));
            pastHolder.applyHighlight(highlightEpg != null && highlightEpg.isSameEpg(channelEpg));

            boolean isWithinDvrWindow = ChannelEpgHolder.isWithinDvrWindow(channelEpg);
            // Past cards show play only once server time is after the program's start and
            // ChannelEpgHolder reports it within the DVR window. Otherwise play stays hidden.
            if (APIManager.getDefault().getServerTime().after(new Date(channelEpg.getTime()))) {
                pastHolder.setPlayButtonVisible(isWithinDvrWindow);
            } else {
                pastHolder.setPlayButtonVisible(false);
            }

            flowLayout.addView(pastHolder.itemView);
        }
    }

    public void addUpcomingEpg(ChannelEpg channelEpg) {
        // Stored before the null check, so a null clears the remembered upcoming program. This
        // method also does not check the presenter, unlike the other two.
        upcomingEpg = channelEpg;
        if (channelEpg == null) {
            return;
        }

        if (flowLayout != null) {
            upcomingHolder = new ChannelEpgHolder(getLayoutInflater(getArguments())
                    .inflate(R.layout.item_epg_flow, flowLayout, false), dataChangedListener);
            upcomingHolder.bindEpg(channelEpg);
            upcomingHolder.showUpNext();
            upcomingHolder.showTimeRange(channelEpg);
            // Up-next cards get no background colour, no highlight and no play setting.
            flowLayout.addView(upcomingHolder.itemView);
        }
    }

    public List<ChannelEpg> getEpgs() {
        return presenter == null ? null : presenter.getEpgs();
    }

    /**
     * Rebuilds all three cards from the last stored programs, in past, live, upcoming order.
     */
    public void refreshEpgs() {
        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }
        addPastEpg(pastEpg);
        addLiveEpg(liveEpg);
        addUpcomingEpg(upcomingEpg);
    }

    public ChannelEpg findEpg(ChannelEpg channelEpg) {
        return presenter != null ? presenter.findEpg(channelEpg) : null;
    }

    /**
     * Forwards card clicks to the listener found in onViewCreated. Cards are built only after
     * that, so the listener has already been looked up by then.
     */
    private ChannelLiveEpgAdapter.NotifyDataChangedListener dataChangedListener = new ChannelLiveEpgAdapter.NotifyDataChangedListener() {
        @Override
        public void onDataChanged(ChannelEpg channelEpg, boolean isFromLive) {
            itemClickListener.onEpgItemClick(channelEpg, isFromLive);
        }
    };

    private SimpleNLTextViewListener textListener = new SimpleNLTextViewListener() {
        @Override
        public void onTextsUpdated() {
            if (pagerAdapter != null) {
                // Rebuilds the date pages so their tab labels pick up the updated texts.
                setupDates(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
            }
            if (liveHolder != null) {
                // Each card that has been built resets its views. Cards never built are skipped.
                liveHolder.resetViews();
            }
            if (pastHolder != null) {
                pastHolder.resetViews();
            }
            if (upcomingHolder != null) {
                upcomingHolder.resetViews();
            }
        }
    };
}
