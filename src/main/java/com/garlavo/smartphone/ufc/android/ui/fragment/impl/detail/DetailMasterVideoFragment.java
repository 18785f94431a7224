/*
 * Shows a program's detail page as a recycler list: the program itself first, then, when it has
 * related programs, a section-header key followed by those programs. The program arrives
 * serialized in the fragment arguments through newInstance. It is read back in onViewCreated once
 * the adapter exists, and setProgram can replace it later; either path rebuilds the list. Clicks
 * from the adapter reach two listener fields, which forward them to the host activity's
 * FragmentCallback only while the fragment is attached. A stats key pushed through refreshStats
 * marks the selected item, either at once when resumed or on the next onResume.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.detail;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.ui.fragment.BasePrimaryFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnDetailPageRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnShareCallback;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoRecyclerViewLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DetailVideoMasterAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnAccessBtnClickListener;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.RelatedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailMasterVideoFragment extends BasePrimaryFragment implements VideoStatsRefreshableFragment {

    /**
     * Argument key under which newInstance stores the serialized program; loadProgram and the
     * analytics overrides read it back from here.
     */
    public final static String EXTRA_KEY_DETAIL_SEO_PROGRAM = "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM";

    private RecyclerView recyclerView;
    private DetailVideoMasterAdapter adapter;

    /**
     * Host callback, taken from the attached activity in onAttach and cleared in onDetach, so
     * every listener checks it for null before forwarding.
     */
    private FragmentCallback callback;
    private NLSProgram program;

    /**
     * Last key from refreshStats, left null unless that refresh was auto-rotated; onResume applies
     * it to the adapter again.
     */
    private String statsKey;

    public static DetailMasterVideoFragment newInstance(NLSProgram program) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_KEY_DETAIL_SEO_PROGRAM, program);
        DetailMasterVideoFragment fragment = new DetailMasterVideoFragment();
        fragment.setArguments(bundle);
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
    protected String getPageName() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.event.detail");
    }

    @Override
    protected String getPageDetail() {
        // Reads the program from the arguments rather than the field, so the label reflects the
        // launch program even after setProgram; upcoming is checked before live, and anything else
        // counts as POST.
        NLSProgram program = getArguments() == null ? null : (NLSProgram) getArguments().get(EXTRA_KEY_DETAIL_SEO_PROGRAM);
        if (program != null) {
            if (program.isUpcoming()) {
                return "PRE";
            } else if (program.isLive()) {
                return "LIVE";
            } else {
                return "POST";
            }
        }
        return super.getPageDetail();
    }

    @Override
    protected Map<String, Object> getPageParams() {
        NLSProgram program = getArguments() == null ? null : (NLSProgram) getArguments().get(EXTRA_KEY_DETAIL_SEO_PROGRAM);
        if (program != null) {
            // Holds four entries keyed id, name, beginDate and releaseDate; without a program the
            // base class params are used instead.
            Map<String, Object> map = new HashMap<>();
            map.put("id", program.getId());
            map.put("name", program.getName());
            map.put("beginDate", program.getBeginDateTime());
            map.put("releaseDate", program.getReleaseDate());
            return map;
        }
        return super.getPageParams();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadProgram, because updateRelatedList skips setItems
        // while the adapter is null.
        setupRecyclerView();
        loadProgram();

        // Runs after loadProgram, so the program field has already been filled from the arguments.
        NotificationProxy.getKahunaTracker().trackProgramView(program);
    }

    protected void setupRecyclerView() {
        adapter = new DetailVideoMasterAdapter(getActivity(), relatedListener, accessListener);
        recyclerView = (RecyclerView) findView(R.id.detail_video_master_recycler_view);
        recyclerView.setAdapter(adapter);
    }

    private void loadProgram() {
        // Overwrites any program given to setProgram before the view existed, then rebuilds the
        // list.
        program = getArguments() == null ? null : (NLSProgram) getArguments().getSerializable(EXTRA_KEY_DETAIL_SEO_PROGRAM);
        updateRelatedList();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setSelectedId(statsKey);
    }

    @Override
    public void setProgram(NLSProgram program) {
        this.program = program;
        updateRelatedList();
    }

    @Override
    public void refreshStats(String statsKey, boolean background, boolean autoRotated) {
        // The background flag is not used; a refresh that was not auto-rotated clears the
        // selection.
        this.statsKey = autoRotated ? statsKey : null;

        // When the fragment is not resumed, the key is only stored and onResume applies it.
        if (isResumed()) {
            adapter.setSelectedId(this.statsKey);
        }
    }

    private void updateRelatedList() {
        if (program == null) {
            return;
        }

        // the list mixes programs with the localization key of the section header
        List programList = new ArrayList<>();
        // Example: a program with three related programs yields five items: the program, the
        // header key, then the three related ones. With no related programs, or a null list, it is
        // a single item.
        programList.add(program);

        List<NLSProgram> relatedPrograms = program.getRelatedKeyword();
        if (relatedPrograms != null && !relatedPrograms.isEmpty()) {
            programList.add("nl.p.video.youmayalsolike");
            programList.addAll(relatedPrograms);
        }

        // The adapter is still null when setProgram arrives before the view is created; in that
        // case loadProgram builds the list later.
        if (adapter != null) {
            adapter.setItems(programList);
        }
    }

    /**
     * Implemented by the host activity; canAccess supplies the answer that onWatchClick returns.
     */
    public interface FragmentCallback extends OnDetailPageRequestCallback, OnShareCallback {
        void onPlayProgram(NLSProgram program);
        void onBuyProgram(NLSProgram program);
        void onDownloadProgram(NLSProgram program);
        boolean canAccess();
    }

    /**
     * Tapping a related row opens that program's own detail page, while tapping its inline video
     * area starts playback.
     */
    private final RelatedVideoListener relatedListener = new RelatedVideoListener() {
        @Override
        public void onRelatedVideoClick(NLSProgram program) {
            if (callback != null) {
                callback.requestDetailPage(program);
            }
        }

        @Override
        public void onRelatedVideoViewClick(NLSProgram program, InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {
            if (callback != null) {
                callback.onPlayProgram(program);
            }
        }
    };

    private final OnAccessBtnClickListener accessListener = new OnAccessBtnClickListener() {
        @Override
        public void onPackageClick(NLSProgram program) {
            if (callback != null) {
                callback.onPlayProgram(program);
            }
        }

        @Override
        public boolean onWatchClick(NLSProgram program) {
            if (callback != null) {
                return callback.canAccess();
            } else {
                return false;
            }
        }

        // Pay-per-view clicks go to onBuyProgram.
        @Override
        public void onPpvClick(NLSProgram program) {
            if (callback != null) {
                callback.onBuyProgram(program);
            }
        }

        // Blackout clicks are forwarded to onDownloadProgram.
        @Override
        public void onBlackoutClick(NLSProgram program) {
            if (callback != null) {
                callback.onDownloadProgram(program);
            }
        }

        // Needs no host callback: it only shows a long toast with the localized no-video message.
        @Override
        public void onLiveNowClick(NLSProgram program) {
            Toast.makeText(getContext(), ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.novideo"), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_master_video;
    }
}
