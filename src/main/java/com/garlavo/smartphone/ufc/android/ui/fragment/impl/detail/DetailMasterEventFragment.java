package com.garlavo.smartphone.ufc.android.ui.fragment.impl.detail;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.EventDetail;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.ui.fragment.BasePrimaryFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.UFCTabLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DefaultFragmentPagerAdapter;

/**
 * The detail page of an event: a details tab (fight card, stats, fan scoring, reminder) and a
 * related-events tab.
 */
public class DetailMasterEventFragment extends BasePrimaryFragment implements VideoStatsRefreshableFragment {

    private static final String ARG_PROGRAM = "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM";
    private static final String ARG_EVENT_DETAIL = "com.garlavo.intent.extra.EXTRA_KEY_EVENT_DETAIL";

    private DefaultFragmentPagerAdapter<BaseTabFragment> pagerAdapter;
    private NLSProgram program;

    public static DetailMasterEventFragment newInstance(NLSProgram program, EventDetail eventDetail) {
        DetailMasterEventFragment fragment = new DetailMasterEventFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROGRAM, program);
        args.putSerializable(ARG_EVENT_DETAIL, eventDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_master_event;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        program = (NLSProgram) getArguments().getSerializable(ARG_PROGRAM);
        EventDetail eventDetail = (EventDetail) getArguments().getSerializable(ARG_EVENT_DETAIL);

        pagerAdapter = new DefaultFragmentPagerAdapter<>(getChildFragmentManager());
        pagerAdapter.addFragment(DetailEventDetailsFragment.newInstance(program, eventDetail),
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.details"));
        pagerAdapter.addFragment(DetailEventEventsFragment.newInstance(program, eventDetail),
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.relatedevents"));

        ViewPager viewPager = findView(R.id.detail_master_event_view_pager);
        viewPager.setAdapter(pagerAdapter);
        UFCTabLayout tabLayout = findView(R.id.detail_master_event_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void refreshStats(String statsKey, boolean background, boolean autoRotated) {
        for (int i = 0; pagerAdapter != null && i < pagerAdapter.getCount(); i++) {
            BaseTabFragment page = pagerAdapter.getFragment(i);
            if (page instanceof VideoStatsRefreshableFragment && page.isAdded()) {
                ((VideoStatsRefreshableFragment) page).refreshStats(statsKey, background, autoRotated);
            }
        }
    }

    @Override
    public void setProgram(NLSProgram program) {
        this.program = program;
        for (int i = 0; pagerAdapter != null && i < pagerAdapter.getCount(); i++) {
            BaseTabFragment page = pagerAdapter.getFragment(i);
            if (page instanceof VideoStatsRefreshableFragment && page.isAdded()) {
                ((VideoStatsRefreshableFragment) page).setProgram(program);
            }
        }
    }

    /**
     * What the event's pages ask of the detail screen: select another program of the event,
     * play, sign in, buy, subscribe, set a reminder, open a fight card or a related event.
     */
    public interface FragmentCallback {

        void onProgramSelected(NLSProgram program);

        /** Starts playback of the selected program when the viewer may watch it. */
        boolean canAccess();

        void onLoginRequired();

        void onBuyProgram(NLSProgram program);

        /** Leads to the subscription (package) page. */
        void onPlayProgram(NLSProgram program);

        boolean checkReminderPermission();

        void onFightCardSelected(FightCard fightCard);

        void onRelatedEventSelected(EventDetail.RelatedEvent relatedEvent);

        void onRetryRequested();

        default void selectProgram(NLSProgram program) {
            onProgramSelected(program);
        }

        /**
         * Follows selectProgram: the selected program's page load starts its playback where the
         * viewer may watch it, so nothing more is asked here (a restart of the program shown before
         * would race that load's publish point).
         */
        default void play(NLSProgram program) {
        }

        default boolean signIn() {
            onLoginRequired();
            return true;
        }

        default void purchase(NLSProgram program) {
            onBuyProgram(program);
        }

        default void subscribe(NLSProgram program) {
            onPlayProgram(program);
        }

        default boolean setReminder() {
            return checkReminderPermission();
        }

        /** The preview of an upcoming event is the program's own stream, started full screen. */
        default void playTrailer() {
            onRetryRequested();
        }

        default void showFightCard(FightCard fightCard) {
            onFightCardSelected(fightCard);
        }

        default void showRelatedEvent(EventDetail.RelatedEvent relatedEvent) {
            onRelatedEventSelected(relatedEvent);
        }
    }
}
