/*
 * Shows a fighter's stats as a list, with two header views added above it: an "about" block laid
 * out two entries per row, and a chart block with three circular progress values. The
 * FighterDetail given to newInstance is read back from the arguments in onViewCreated, before
 * initViews and showDetail run. showDetail puts the strike entries and then the grappling entries
 * into the adapter. Entries flagged isHeader get their own row layout. Each header view is built
 * once per view, because both fields are reset in onDestroyView.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FighterDetail;
import com.garlavo.smartphone.ufc.android.ui.widget.CircleProgressBar;
import com.garlavo.smartphone.ufc.android.ui.widget.HeaderRecyclerView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileStatsFragment extends BaseFighterTabFragment {

    private FighterDetail detail;
    private HeaderRecyclerView recyclerView;
    private StatsAdapter adapter;
    private View aboutHeader;
    private View statsHeader;
    private LoadingViewHelper loadingHelper;

    public static ProfileStatsFragment newInstance(FighterDetail detail) {
        ProfileStatsFragment fragment = new ProfileStatsFragment();
        Bundle args = new Bundle();
        // The tablet fragment uses the same key, so both read their detail the same way.
        args.putSerializable("ProfileStatsFragment.key.extra.fighter", detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fighter.profile");
    }

    @Override
    protected Map<String, Object> getPageParams() {
        Map<String, Object> properties = new HashMap<>();
        // detail is only set in onViewCreated, so this needs that method to have run first.
        properties.put("name", detail.getLinkName());
        return properties;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super.onViewCreated so that detail is already set while the base class does
        // its setup.
        detail = (FighterDetail) getArguments().getSerializable("ProfileStatsFragment.key.extra.fighter");
        super.onViewCreated(view, savedInstanceState);
        initViews();
        showDetail(detail);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields lets the next view get fresh headers; without this, showDetail would
        // not add any headers to the new RecyclerView.
        aboutHeader = null;
        statsHeader = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_stats;
    }

    private void initViews() {
        recyclerView = (HeaderRecyclerView) findView(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter = new StatsAdapter());

        loadingHelper = new LoadingViewHelper(this, recyclerView);
        loadingHelper.prepare();
    }

    @Override
    protected String getTabKey() {
        return "STATS";
    }

    public void showDetail(FighterDetail detail) {
        if (detail == null) {
            // With no detail, the empty state is shown and no headers are built.
            loadingHelper.showEmpty();
        } else {
            loadingHelper.showContent();
            if (adapter != null) {
                ArrayList<FighterDetail.Profile> profiles = new ArrayList<>();
                // Strike entries come first and grappling entries follow; a flagged entry in
                // either list becomes a section-header row.
                profiles.addAll(detail.getStrikesList());
                profiles.addAll(detail.getGrapplingList());
                adapter.setProfiles(profiles);
                adapter.notifyDataSetChanged();
            }

            // A second showDetail call on the same view updates the list but keeps the headers
            // built the first time.
            if (aboutHeader == null) {
                aboutHeader = HeaderHelper.buildAboutHeader(getActivity(), recyclerView, detail.getAboutList());
                recyclerView.addHeader(aboutHeader);
            }

            if (statsHeader == null) {
                statsHeader = HeaderHelper.buildStatsHeader(getActivity(), recyclerView, detail);
                recyclerView.addHeader(statsHeader);
            }
        }
    }


    private class StatsAdapter extends RecyclerView.Adapter<StatsVH> {
        private LayoutInflater inflater;
        private ArrayList<FighterDetail.Profile> profiles;

        public StatsAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        public void setProfiles(ArrayList<FighterDetail.Profile> profiles) {
            this.profiles = profiles;
        }

        @Override
        public StatsVH onCreateViewHolder(ViewGroup parent, int type) {
            // Type 1 picks the regular row layout and any other type the header layout, matching
            // getItemViewType.
            final int resId = type == 1 ? R.layout.item_profile_list : R.layout.item_profile_list_header;
            return new StatsVH(inflater.inflate(resId, parent, false));
        }

        @Override
        public void onBindViewHolder(StatsVH holder, int position) {
            holder.bind(getProfile(position));
        }

        @Override
        public int getItemCount() {
            // Before setProfiles is called the list has no items.
            return profiles != null ? profiles.size() : 0;
        }

        // 2 for header rows, 1 for regular rows
        @Override
        public int getItemViewType(int position) {
            FighterDetail.Profile profile = getProfile(position);
            // A null profile is treated as a regular row.
            return profile != null && profile.isHeader ? 2 : 1;
        }

        public FighterDetail.Profile getProfile(int position) {
            return profiles != null ? profiles.get(position) : null;
        }
    }

    private class StatsVH extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView valueView;

        public StatsVH(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            valueView = itemView.findViewById(R.id.value);
        }

        public void bind(FighterDetail.Profile profile) {
            if (titleView != null) {
                // profile is never null here: getProfile returns null only when profiles is null,
                // and then the item count is 0, so nothing is bound.
                titleView.setText(profile.name);
            }

            if (valueView != null) {
                valueView.setText(profile.value);
            }
        }
    }

    private static class HeaderHelper {
        public static View buildAboutHeader(Context context, RecyclerView parent, ArrayList<FighterDetail.Profile> profiles) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without attaching; parent only supplies layout params, and the caller adds
            // the view as a header.
            final LinearLayout holder = (LinearLayout) inflater.inflate(R.layout.comp_profile_about, parent, false);

            // The about list must not be empty, since get(0) throws IndexOutOfBoundsException on
            // an empty list.
            FighterDetail.Profile header = profiles.get(0);
            if (header.isHeader) {
                TextView textView = holder.findViewById(R.id.title);
                textView.setText(header.name);
            }

            // Entries after the header are laid out two per row
            for (int i = header.isHeader ? 1 : 0; i < profiles.size(); i += 2) {
                // Example: size 6 pairs (1,2),(3,4) and puts entry 5 alone on the last row; size 5
                // pairs (1,2),(3,4). A header-flagged left entry skips its whole pair.
                FighterDetail.Profile profileLeft = profiles.get(i);
                if (!profileLeft.isHeader) {
                    FighterDetail.Profile profileRight = i + 1 < profiles.size() ? profiles.get(i + 1) : null;
                    // Rows are appended to holder in list order below the title.
                    addProfileRow(inflater, holder, profileLeft, profileRight);
                }
            }

            return holder;
        }

        public static View buildStatsHeader(Context context, RecyclerView parent, FighterDetail detail) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final LinearLayout holder = (LinearLayout) inflater.inflate(R.layout.comp_profile_stats, parent, false);

            TextView titleView = holder.findViewById(R.id.title);
            if (titleView != null) {
                // The section title is set only if the layout has a title view.
                titleView.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.stats"));
            }

            TextView strikingTitle = holder.findViewById(R.id.striking);
            strikingTitle.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.striking"));
            CircleProgressBar strikingProgress = holder.findViewById(R.id.striking_progress);
            strikingProgress.setProgress(AssistUtil.toProgress(detail.getStriking()));

            TextView submissionTitle = holder.findViewById(R.id.submission);
            submissionTitle.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.submission"));
            CircleProgressBar submissionProgress = holder.findViewById(R.id.submission_progress);
            submissionProgress.setProgress(AssistUtil.toProgress(detail.getSubmissionAvegage()));

            TextView takedownTitle = holder.findViewById(R.id.takedown);
            takedownTitle.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.takedown"));
            CircleProgressBar takedownProgress = holder.findViewById(R.id.takedown_progress);
            takedownProgress.setProgress(AssistUtil.toProgress(detail.getTakeDownAccuracy()));

            return holder;
        }

        private static void addProfileRow(LayoutInflater inflater, ViewGroup parent, FighterDetail.Profile left, FighterDetail.Profile right) {
            // Inflated without attaching, then added to the parent at the end, once its texts are
            // set.
            final View item = inflater.inflate(R.layout.item_profile_about_list, parent, false);

            TextView leftName = item.findViewById(R.id.name1);
            if (leftName != null) {
                leftName.setText(left.name);
            }

            TextView rightName = item.findViewById(R.id.name2);
            // When right is null, as on the last row of an odd-length run, the second column keeps
            // its layout text.
            if (rightName != null && right != null) {
                rightName.setText(right.name);
            }

            TextView leftValue = item.findViewById(R.id.value1);
            if (leftValue != null) {
                leftValue.setText(left.value);
            }

            TextView rightValue = item.findViewById(R.id.value2);
            if (rightValue != null && right != null) {
                rightValue.setText(right.value);
            }

            parent.addView(item);
        }
    }
}
