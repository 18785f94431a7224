/*
 * Renders one page of the latest pager: a paging list of programs and news with loading, empty and
 * error states. On layouts that include a tablet right panel, a LatestFollowComposite also shows
 * the selected item. Clicks, scroll events, inline holder attach and detach, and share requests go
 * to the parent through LatestCallback. Data replaces the rows through showResults or
 * showPrograms, or is added through appendPrograms. setupViews must run before any of these, since
 * they use the adapter, list and loading helper. Subclasses supply the adapter, the section name
 * and the remaining VideosView methods.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.latest;

import android.app.Activity;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.ui.composite.LatestFollowComposite;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabTrackingFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnShareCallback;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideosView;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoRecyclerViewLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingRecyclerView;
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.LatestAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.RelatedVideoListener;

import java.util.List;

public abstract class BaseLatestVideoFragment extends BaseTabTrackingFragment
        implements SwipeRefreshLayout.OnRefreshListener, VideosView, LatestAdapter.OnLatestItemClickListener {

    protected PagingRecyclerView recyclerView;
    protected LatestAdapter adapter;
    protected LoadingViewHelper loadingHelper;
    protected LatestFollowComposite followComposite;

    /**
     * The parent fragment's callback, set on attach and cleared on detach.
     */
    protected LatestCallback callback;
    /**
     * Used only when the layout has no right panel; it reports the list itself so the parent can
     * reposition its floating player.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (callback != null) {
                callback.onListScrolled(BaseLatestVideoFragment.this.recyclerView);
            }
        }
    };

    /**
     * Used only with the right panel; it reports the panel's scroll view as the reference view
     * instead of the list.
     */
    private final NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (callback != null && followComposite != null) {
                callback.onListScrolled(followComposite.getRightPanel());
            }
        }
    };

    /**
     * Called once, in setupViews.
     */
    protected abstract LatestAdapter createAdapter();

    /** The name of the section this page shows (e.g. "VIDEOS"). */
    protected abstract String getSection();

    /**
     * Implemented by the master fragment that hosts the pager.
     */
    public interface LatestCallback extends OnShareCallback, OnAttachWindowListener {
        void onListScrolled(View view);

        void playInline(NLSProgram program, InlineVideoRecyclerViewLayout.InlineVideoHolder holder);

        void stopFloatingPlayer();

        void openNewsItem(News.NewsItem item);

        void requestMoreVideos();

        void requestRefresh();
    }


    /**
     * The adapter reports inline video rows attaching to and detaching from the window; the page
     * relays these to the parent.
     */
    public interface OnAttachWindowListener {
        void onAttached(InlineVideoRecyclerViewLayout.InlineVideoHolder holder);

        void onDetached(InlineVideoRecyclerViewLayout.InlineVideoHolder holder);
    }

    @Override
    protected String getPageName() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.latest");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        callback = getCallback(LatestCallback.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach; after this, handlers that null-check the callback ignore
        // events.
        callback = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // setupViews runs first so that data loaded by loadInitialData finds the adapter and
        // loading helper.
        setupViews();
        loadInitialData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The share menu is inflated only on non-phone devices, where the right panel provides the
        // current item.
        if (!DeviceManager.getDefault().isPhone()) {
            inflater.inflate(R.menu.menu_latest, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_share) {
            // Shares whatever the right panel is showing; with no panel or no item it returns
            // false so the menu event goes elsewhere. Any item that is not a NewsItem is treated
            // as a program.
            Object shareItem = followComposite == null ? null : followComposite.getCurrentItem();
            if (shareItem == null) {
                return false;
            }
            if (shareItem instanceof News.NewsItem) {
                callback.shareNews((News.NewsItem) shareItem);
            } else {
                callback.shareProgram((NLSProgram) shareItem);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void loadInitialData() {

    }

    protected void setupViews() {
        recyclerView = (PagingRecyclerView) findView(R.id.latest_video_recycler_view);
        // Whether the layout has the right panel decides the mode: the panel and its scroll
        // listener, or the list's scroll listener. Only one scroll source is wired.
        ViewGroup tabletRightPanel = (ViewGroup) findView(R.id.latest_tablet_right_panel);
        if (tabletRightPanel != null) {
            followComposite = new LatestFollowComposite(getActivity(), tabletRightPanel);
            followComposite.setRelatedVideoListener(relatedVideoListener);
            followComposite.setScrollListener(scrollChangeListener);
        } else {
            recyclerView.addOnScrollListener(scrollListener);
        }

        adapter = createAdapter();
        adapter.setAttachWindowListener(attachWindowListener);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity()));
        // The page starts in the loading state until data, an empty result or an error arrives.
        loadingHelper = new LoadingViewHelper(this, R.id.latest_fragment_content);
        loadingHelper.showLoading();
    }

    /**
     * Replaces the rows with programs and news and turns paging off. Either list being non-empty
     * is enough; for example, no programs and one news item still shows content. Both null or
     * empty shows the empty state.
     */
    public void showResults(List<NLSProgram> programs, List<News.NewsItem> news) {
        if (isViewDestroyed()) return;
        if (recyclerView != null) {
            recyclerView.setLoading(false);
        }
        if (programs != null && programs.size() > 0 || news != null && news.size() > 0) {
            loadingHelper.showContent();
            adapter.setData(programs, news);
            recyclerView.setMore(false);
            updateFollowComposite();
        } else {
            showLoadResult(false);
        }
    }

    /**
     * Replaces the rows with programs only and keeps paging on when hasMore is true; null or empty
     * shows the empty state.
     */
    public void showPrograms(List<NLSProgram> programs, boolean hasMore) {
        if (isViewDestroyed()) return;
        if (recyclerView != null) {
            recyclerView.setLoading(false);
        }
        if (programs != null && programs.size() > 0) {
            loadingHelper.showContent();
            adapter.setData(programs, null);
            recyclerView.setMore(hasMore);
            updateFollowComposite();
        } else {
            showLoadResult(false);
        }
    }

    /**
     * Shows the first adapter item in the right panel and then rebinds the list; a first item of
     * any other type leaves the panel unchanged.
     */
    private void updateFollowComposite() {
        if (followComposite != null) {
            Object firstItem = adapter.getFirstItem();
            if (firstItem != null) {
                if (firstItem instanceof NLSProgram) {
                    followComposite.showProgram((NLSProgram) firstItem);
                    adapter.notifyDataSetChanged();
                } else if (firstItem instanceof News.NewsItem) {
                    followComposite.showNews((News.NewsItem) firstItem);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Adds the batch to the existing rows instead of replacing them. Unlike showPrograms, an
     * empty batch still switches to content.
     */
    public void appendPrograms(List<NLSProgram> programs, boolean hasMore) {
        // Unlike the show methods, this has no destroyed-view check, so it must only be called
        // while the view exists.
        loadingHelper.showContent();
        recyclerView.setLoading(false);
        recyclerView.setMore(hasMore);
        adapter.appendPrograms(programs);
    }

    /**
     * An error shows the error view. Otherwise the top stories page shows its empty view and other
     * pages show the no-data view. In every case loading stops and paging is turned off.
     */
    public void showLoadResult(boolean error) {
        if (error) {
            loadingHelper.showError();
        } else {
            if (this instanceof LatestTopStoriesFragment) {
                loadingHelper.showEmpty();
            } else {
                loadingHelper.showNoData();
            }
        }
        recyclerView.setLoading(false);
        recyclerView.setMore(false);
    }

    protected boolean hasContent() {
        // This is false before setupViews has created the adapter.
        return adapter != null && adapter.getItemCount() > 0;
    }

    @Override
    public void onRefresh() {
        // Goes to the parent, which repeats the initial video request.
        callback.requestRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_latest_video;
    }

    @Override
    public void onRelatedVideoClick(NLSProgram program) {
        // This click shares the program through the parent rather than playing it.
        if (callback != null) {
            callback.shareProgram(program);
        }
    }

    @Override
    public void onNewsItemShareClick(News.NewsItem item) {
        if (callback != null) {
            callback.shareNews(item);
        }
    }

    @Override
    public void onRelatedVideoViewClick(NLSProgram program, InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {
        // With the right panel, the program is shown there, the list is rebound on non-phone
        // devices, and the parent re-evaluates its floating player. Without the panel, the program
        // plays inline in the clicked row.
        if (followComposite != null) {
            followComposite.showProgram(program);
            if (!DeviceManager.getDefault().isPhone()) {
                adapter.notifyDataSetChanged();
            }
            callback.stopFloatingPlayer();
        } else if (callback != null) {
            callback.playInline(program, holder);
        }
    }

    @Override
    public void onNewsItemClick(News.NewsItem item) {
        // With the right panel, the floating player is re-evaluated before the news shows in the
        // panel. Without it, the parent opens the news detail.
        if (followComposite != null) {
            callback.stopFloatingPlayer();
            followComposite.showNews(item);
            if (!DeviceManager.getDefault().isPhone()) {
                adapter.notifyDataSetChanged();
            }
        } else if (callback != null) {
            callback.openNewsItem(item);
        }
    }

    /**
     * Given to the right panel: a click shares the program, and a view click plays it inline in
     * the given holder.
     */
    private final RelatedVideoListener relatedVideoListener = new RelatedVideoListener() {
        @Override
        public void onRelatedVideoClick(NLSProgram model) {
            if (callback != null) {
                callback.shareProgram(model);
            }
        }

        @Override
        public void onRelatedVideoViewClick(NLSProgram model, InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {
            if (callback != null) {
                callback.playInline(model, holder);
            }
        }
    };

    /**
     * Given to the adapter; it relays holder window events to the parent when attached.
     */
    private final OnAttachWindowListener attachWindowListener = new OnAttachWindowListener() {
        @Override
        public void onAttached(InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {
            if (callback != null) {
                callback.onAttached(holder);
            }
        }

        @Override
        public void onDetached(InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {
            if (callback != null) {
                callback.onDetached(holder);
            }
        }
    };

    public InlineVideoRecyclerViewLayout.InlineVideoHolder findHolder(String tag) {
        // With the right panel, the panel itself is the only candidate and matches on its tag.
        if (followComposite != null) {
            return TextUtils.equals(tag, followComposite.getTag()) ? followComposite : null;
        } else {
            // Only rows currently laid out are searched, so a row scrolled off and recycled is not
            // found. The first match wins, and TextUtils.equals lets a null tag match a null tag.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (holder instanceof InlineVideoRecyclerViewLayout.InlineVideoHolder) {
                    InlineVideoRecyclerViewLayout.InlineVideoHolder inlineVideoHolder = (InlineVideoRecyclerViewLayout.InlineVideoHolder) holder;
                    final String holderTag = inlineVideoHolder.getTag();
                    // the tag may be null.
                    if (TextUtils.equals(holderTag, tag)) {
                        return inlineVideoHolder;
                    }
                }
            }
            return null;
        }
    }
}
