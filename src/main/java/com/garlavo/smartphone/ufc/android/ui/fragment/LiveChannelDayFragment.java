/*
 * Shows one day of a channel's program guide in an expandable list. The date and channel name come
 * from the fragment arguments, and requests go through an EpgPresenter that setPresenter must
 * supply before the view is created, or nothing is requested. Each request also schedules a repeat
 * after a configured interval, and the repeat reschedules itself until onDestroyView removes it.
 * Results return through the passive view, which switches the loading helper between loading,
 * content, empty and error states. A time-zone change only redraws the adapter.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.EpgDate;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.EpgPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.EpgPassiveView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.ChannelLiveEpgAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.ChannelEpgHolder;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class LiveChannelDayFragment extends BaseTabFragment implements RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener
{
    private RecyclerView recyclerView;

    private ChannelLiveEpgAdapter adapter;

    private RecyclerViewExpandableItemManager expandableManager;

    private RecyclerView.Adapter wrappedAdapter;
    private EpgPresenter presenter;
    private String channelName = null;
    private EpgDate epgDate;
    private LoadingViewHelper loadingHelper;
    /**
     * Lets the first null result after a request pass silently, leaving the loading state shown.
     * Any later null shows the error state.
     */
    private boolean awaitingInitialLoad = true;

    private final EpgPassiveView passiveView = new EpgPassiveView()
    {
        @Override
        public void showError(VolleyError error)
        {
            // When rows are already on screen, a failed refresh keeps them visible. The error
            // screen appears only while the adapter has no groups.
            if (adapter.getGroupCount() > 0) {
                loadingHelper.showContent();
                return;
            }
            loadingHelper.showError(error);
        }

        @Override
        public void showContent()
        {
            // The empty state is used only when the adapter holds no groups; otherwise the current
            // rows stay visible.
            if (adapter.getGroupCount() > 0) {
                loadingHelper.showContent();
                return;
            }
            loadingHelper.showEmpty();
        }

        @Override
        public void showEpg(List<ChannelEpg> channelEpgs, ChannelEpg playingEpg)
        {
            if (channelEpgs != null) {
                loadingHelper.showContent();
                showEpgs(channelEpgs, playingEpg);
            } else if (!awaitingInitialLoad) {
                // Only the first missing result is ignored; later ones show the error state
                showError(null);
            } else {
                // The first null result is consumed here, so the next null falls into the branch
                // above.
                awaitingInitialLoad = false;
            }
        }

        @Override
        public void refreshEpg()
        {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    private Handler handler;

    private DateManager.OnTimeZoneChangedListener timeZoneListener = new DateManager.OnTimeZoneChangedListener()
    {
        @Override
        public void onTimeZoneChanged(DateManager dateManager, TimeZone oldTimeZone, TimeZone newTimeZone)
        {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Asks for the same channel and date again, then queues itself on the same handler. This
     * repeats at the configured interval until cancelRefresh removes it.
     */
    private final Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            presenter.requestChannelEpg(channelName, epgDate, passiveView);
            scheduleRefresh();
        }
    };

    /**
     * These argument keys are read back in onViewCreated, and EpgDate is stored with
     * putSerializable.
     */
    public static LiveChannelDayFragment newInstance(EpgDate epgDate, String channelName)
    {
        LiveChannelDayFragment fragment = new LiveChannelDayFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.garlavo.intent.extra.live.channel.date", epgDate);
        args.putString("com.garlavo.intent.extra.live.channel.name", channelName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_live_channel_day;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) findView(R.id.list);
        adapter = new ChannelLiveEpgAdapter(getContext(), getCallback(ChannelEpgHolder.EpgItemClickListener.class));
        // setupAdapter creates expandableManager, so it must run before attachRecyclerView below,
        // which uses that manager.
        wrappedAdapter = setupAdapter(recyclerView, savedInstanceState);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        expandableManager.attachRecyclerView(recyclerView);

        loadingHelper = new LoadingViewHelper(this, recyclerView);
        Bundle args = getArguments();
        if (args != null) {
            epgDate = (EpgDate) args.getSerializable("com.garlavo.intent.extra.live.channel.date");
            channelName = args.getString("com.garlavo.intent.extra.live.channel.name");
        }

        // Without both a channel name and a date, no loading state is shown and no request is
        // made. With them, loading is shown even when no presenter has been set.
        if (!TextUtils.isEmpty(channelName) && epgDate != null) {
            loadingHelper.showLoading();
            if (presenter != null) {
                // Reset for each new view, so a recreated view again ignores its first null
                // result.
                awaitingInitialLoad = true;
                presenter.requestChannelEpg(channelName, epgDate, passiveView);
                scheduleRefresh();
            }
        }

        // Registered once per view and unregistered in onDestroyView, keeping the two calls
        // paired.
        DateManager.getDefault().registerTimeZoneChangedListener(timeZoneListener);
    }

    @Override
    public void onDestroy()
    {
        // Runs when the fragment itself is destroyed, not just its view, and passes the day's date
        // string to the presenter's clearDate.
        if (presenter != null && epgDate != null) {
            presenter.clearDate(epgDate.getDateString());
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        cancelRefresh();
        DateManager.getDefault().unregisterTimeZoneChangedListener(timeZoneListener);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (expandableManager != null) {
            // setupAdapter reads this key back when the view is recreated, restoring which groups
            // were expanded.
            outState.putParcelable("RecyclerViewExpandableItemManager", expandableManager.getSavedState());
        }
    }

    public void setPresenter(EpgPresenter presenter)
    {
        this.presenter = presenter;
    }

    /**
     * With no playing entry, the selection is cleared and the index set to -1. Otherwise the
     * selected EPG comes from the presenter and the index is the playing entry's position, or -1
     * if absent. The selection is set before the list is handed to the adapter.
     */
    private void showEpgs(List<ChannelEpg> channelEpgs, ChannelEpg playingEpg)
    {
        if (playingEpg == null) {
            adapter.setSelectedEpg(null);
            adapter.setSelectedIndex(-1);
        } else {
            adapter.setSelectedEpg(presenter.getSelectedEpg());
            adapter.setSelectedIndex(indexOfEpg(channelEpgs, playingEpg));
        }
        adapter.setEpgs(channelEpgs);
    }

    @Override
    protected Map<String, Object> getTrackingParams()
    {
        return super.getTrackingParams();
    }

    private RecyclerView.Adapter setupAdapter(RecyclerView recyclerView, Bundle savedInstanceState)
    {
        // The state is null on a first creation, so the manager starts with no saved expansion
        // state.
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;

        expandableManager = new RecyclerViewExpandableItemManager(eimSavedState);

        expandableManager.setOnGroupExpandListener(this);
        expandableManager.setOnGroupCollapseListener(this);

        // wrap for expanding
        RecyclerView.Adapter wrappedAdapter = expandableManager.createWrappedAdapter(adapter);

        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();

        // Change animations are turned off for the wrapped adapter's rows.
        animator.setSupportsChangeAnimations(false);

        recyclerView.setItemAnimator(animator);

        // Setting fixed size to false because adapter item views may be expanded/collapsed.
        recyclerView.setHasFixedSize(false);


        return wrappedAdapter;
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload)
    {
        // ignore
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload)
    {
        // scroll to the end of the list if the expanded item is last item
        if (fromUser) {
            // For example, with 5 groups, a user expanding group 4 scrolls to the wrapped
            // adapter's last position. That position counts the newly shown child rows as well as
            // the groups.
            if (groupPosition == adapter.getGroupCount() - 1)
                recyclerView.scrollToPosition(wrappedAdapter.getItemCount() - 1);
        }
    }

    private void scheduleRefresh()
    {
        // Created lazily on first use. A Handler made this way posts to the looper of the thread
        // that creates it.
        if (handler == null) {
            handler = new Handler();
        }

        // The interval is in seconds, with 1800 given to ParseUtil.parseInt as the default. For
        // example, 1800 becomes a delay of 1,800,000 ms.
        int refreshTime = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "epg"), 1800);

        handler.postDelayed(refreshRunnable, refreshTime * 1000);
    }

    private void cancelRefresh()
    {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Compares entries with isSameEpg and returns the first matching position. It returns -1 for a
     * null entry or when nothing matches.
     */
    private int indexOfEpg(List<ChannelEpg> channelEpgs, ChannelEpg playingEpg)
    {
        if (playingEpg == null) {
            return -1;
        }

        for (int i = 0; i < channelEpgs.size(); i++) {
            if (playingEpg.isSameEpg(channelEpgs.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
