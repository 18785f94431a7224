/*
 * Lays out a tablet fighter stats page: rather than a list, four fixed panels get views appended
 * in showDetail. The detail is read from the same argument key the phone version uses. The about,
 * significant-strikes and grappling panels each get an optional title and one row per entry; only
 * the about panel uses the wide row layout. The chart panel gets the three progress values.
 * Nothing is cleared first, so each showDetail call appends another full set of views to the
 * panels.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FighterDetail;
import com.garlavo.smartphone.ufc.android.ui.widget.CircleProgressBar;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileStatsFragmentTablet extends BaseFighterTabFragment {

    private FighterDetail detail;
    private LinearLayout aboutPanel;
    private LinearLayout significantPanel;
    private LinearLayout grapplingPanel;
    private LinearLayout chartPanel;

    public static ProfileStatsFragmentTablet newInstance(FighterDetail detail) {
        ProfileStatsFragmentTablet fragment = new ProfileStatsFragmentTablet();
        Bundle args = new Bundle();
        args.putSerializable("ProfileStatsFragment.key.extra.fighter", detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected String getPageName() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fighter.profile");
    }

    @Override
    protected Map<String, Object> getPageParams() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("name", detail.getLinkName());
        return properties;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // As in the phone version, this is read before super.onViewCreated runs.
        detail = (FighterDetail) getArguments().getSerializable("ProfileStatsFragment.key.extra.fighter");
        super.onViewCreated(view, savedInstanceState);

        initViews();
        showDetail(detail);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_stats_tablet;
    }

    private void initViews() {
        aboutPanel = (LinearLayout) findView(R.id.profile_stats_about_panel);
        significantPanel = (LinearLayout) findView(R.id.profile_stats_significant_panel);
        grapplingPanel = (LinearLayout) findView(R.id.profile_stats_grappling_panel);
        chartPanel = (LinearLayout) findView(R.id.profile_stats_chart_panel);
    }

    @Override
    protected String getTabKey() {
        return "STATS";
    }

    public void showDetail(FighterDetail detail) {
        // Inflation needs the activity as its context, so nothing is added while the fragment is
        // detached.
        if (getActivity() == null) {
            return;
        }
        // A null detail leaves the panels empty; no empty state is shown.
        if (detail != null) {
            HeaderHelper.addAboutSection(getActivity(), aboutPanel, detail.getAboutList(), true);
            HeaderHelper.addAboutSection(getActivity(), significantPanel, detail.getStrikesList(), false);
            HeaderHelper.addAboutSection(getActivity(), grapplingPanel, detail.getGrapplingList(), false);
            HeaderHelper.addStatsSection(getActivity(), chartPanel, detail);
        }
    }

    private static class HeaderHelper {
        public static void addAboutSection(Context context, ViewGroup parent, ArrayList<FighterDetail.Profile> profiles, boolean isWide) {
            final LayoutInflater inflater = LayoutInflater.from(context);

            // The list must not be empty, since get(0) throws IndexOutOfBoundsException on an
            // empty list.
            FighterDetail.Profile header = profiles.get(0);
            if (header.isHeader) {
                ViewGroup view = (ViewGroup) inflater.inflate(R.layout.comp_profile_about, parent, false);
                TextView textView = view.findViewById(R.id.title);
                textView.setText(header.name);
                parent.addView(view);
            }
            // Unlike the phone version, every entry not shown as the title gets its own row,
            // including later header-flagged entries, and none are dropped.
            for (int i = header.isHeader ? 1 : 0; i < profiles.size(); i++) {
                FighterDetail.Profile profile = profiles.get(i);
                addProfileItem(inflater, parent, profile, isWide);
            }
        }

        public static void addStatsSection(Context context, ViewGroup parent, FighterDetail detail) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // With attachToRoot true, inflate adds the layout to parent and returns parent itself,
            // so container is the chart panel. The cast holds because the panel is a LinearLayout,
            // and the lookups below search the whole panel.
            final LinearLayout container = (LinearLayout) inflater.inflate(R.layout.comp_profile_stats, parent, true);

            TextView strikingTitle = container.findViewById(R.id.striking);
            strikingTitle.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.striking"));
            CircleProgressBar strikingProgress = container.findViewById(R.id.striking_progress);
            strikingProgress.setProgress(AssistUtil.toProgress(detail.getStriking()));

            TextView submissionTitle = container.findViewById(R.id.submission);
            submissionTitle.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.submission"));
            CircleProgressBar submissionProgress = container.findViewById(R.id.submission_progress);
            submissionProgress.setProgress(AssistUtil.toProgress(detail.getSubmissionAvegage()));

            TextView takedownTitle = container.findViewById(R.id.takedown);
            takedownTitle.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.takedown"));
            CircleProgressBar takedownProgress = container.findViewById(R.id.takedown_progress);
            takedownProgress.setProgress(AssistUtil.toProgress(detail.getTakeDownAccuracy()));
        }

        private static void addProfileItem(LayoutInflater inflater, ViewGroup parent, FighterDetail.Profile profile, boolean isWide) {
            // Wide rows are used only for the about panel; the strike and grappling panels use the
            // other row layout.
            final int resId = isWide ? R.layout.item_profile_about_list : R.layout.item_profile_about_list_l;
            final View item = inflater.inflate(resId, parent, false);

            TextView leftName = item.findViewById(R.id.name);
            // Neither row layout may lack the name or value view, since these lookups are not
            // null-checked.
            leftName.setText(profile.name);

            TextView leftValue = item.findViewById(R.id.value);
            leftValue.setText(profile.value);

            parent.addView(item);
        }
    }
}
