/*
 * Shows the related events tab of an event detail screen as an expandable list. onCreate reads the
 * program and event detail from the arguments, and setupViews builds the RecyclerView, its
 * expandable item manager and the wrapped adapter. loadContent looks up the related events for the
 * program's event id and shows either the list or an empty state. Selecting an event goes to the
 * parent's FragmentCallback, held between onAttach and onDetach. setProgram swaps the program and
 * reloads, and onSaveInstanceState keeps the expanded groups across recreation.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.EventDetail;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DetailEventRelatedEventsAdapter;

import java.util.List;
import java.util.TimeZone;

public class DetailEventEventsFragment extends DetailEventBaseFragment implements VideoStatsRefreshableFragment {

    private RecyclerView recyclerView;
    private LoadingViewHelper loadingViewHelper;

    private DetailEventRelatedEventsAdapter adapter;
    private RecyclerViewExpandableItemManager expandableItemManager;

    private RecyclerView.Adapter wrappedAdapter;
    private NLSProgram program;
    private EventDetail eventDetail;

    private DetailMasterEventFragment.FragmentCallback callback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_event_events;
    }

    /**
     * Both values go into the arguments as Serializable under the same keys that onCreate reads.
     */
    public static DetailEventEventsFragment newInstance(NLSProgram program, EventDetail eventDetail) {
        DetailEventEventsFragment fragment = new DetailEventEventsFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM", program);
        args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_RELATED_EVENTS", eventDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            program = (NLSProgram) getArguments().getSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM");
            eventDetail = (EventDetail) getArguments().getSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_RELATED_EVENTS");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Cleared in onDetach, and eventSelectListener checks it for null before use.
        callback = getCallback(DetailMasterEventFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findView(R.id.detail_events_recycler_view);
        // The helper is given a layout id rather than the list, and loadContent switches it
        // between empty and content.
        loadingViewHelper = new LoadingViewHelper(this, R.id.detail_events_linearlayout);

        wrappedAdapter = setupAdapter(recyclerView, savedInstanceState);

        recyclerView.setAdapter(wrappedAdapter);

        // Must come after setupAdapter, which creates expandableItemManager.
        expandableItemManager.attachRecyclerView(recyclerView);
    }

    @Override
    protected void loadContent() {
        List relatedEvents = null;

        // The lookup needs both the event detail and the program's event id; if either is missing,
        // the empty state shows.
        if (eventDetail != null && program != null) {
            relatedEvents = eventDetail.getRelatedEvents(program.getEventId());
        }

        if (relatedEvents == null || relatedEvents.isEmpty()) {
            loadingViewHelper.showEmpty();
        } else {
            loadingViewHelper.showContent();
            // The adapter receives only non-empty lists, so an empty result leaves its earlier
            // data in place behind the empty state.
            adapter.setRelatedEvents(relatedEvents);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (expandableItemManager != null) {
            outState.putParcelable("RecyclerViewExpandableItemManager", expandableItemManager.getSavedState());
        }
    }

    private RecyclerView.Adapter setupAdapter(final RecyclerView rv, final Bundle savedInstanceState) {
        // Restores the expanded groups saved under the same key in onSaveInstanceState.
        Parcelable eimSavedState = savedInstanceState != null ? savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;
        expandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        adapter = new DetailEventRelatedEventsAdapter(getContext());
        adapter.setEventSelectListener(eventSelectListener);

        RecyclerView.Adapter wrappedAdapter = expandableItemManager.createWrappedAdapter(adapter);

        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();

        // Turns off change animations so updated rows redraw in place.
        animator.setSupportsChangeAnimations(false);

        rv.setItemAnimator(animator);

        // The list height can change as groups expand and collapse.
        rv.setHasFixedSize(false);

        return wrappedAdapter;
    }

    private final DetailEventRelatedEventsAdapter.OnEventSelectListener eventSelectListener = new DetailEventRelatedEventsAdapter.OnEventSelectListener() {

        @Override
        public void onEventSelected(EventDetail.RelatedEvent event) {
            // Does nothing when the fragment is detached.
            if (callback != null) {
                callback.showRelatedEvent(event);
            }
        }
    };

    @Override
    public void onDateChanged(DateManager manager, TimeZone oldTimeZone, TimeZone newTimeZone) {

    }

    @Override
    public void refreshStats(String tag, boolean isMain, boolean isCurrentPlaying) {

    }

    @Override
    public void setProgram(NLSProgram program) {
        // Only the program changes; the related events are looked up again in the same
        // eventDetail.
        this.program = program;
        loadContent();
    }

    @Override
    public void onDestroyView() {
        // Releases the manager, then detaches the animator and adapter and releases the wrapper so
        // nothing holds the old views.
        if (expandableItemManager != null) {
            expandableItemManager.release();
            expandableItemManager = null;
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
}
