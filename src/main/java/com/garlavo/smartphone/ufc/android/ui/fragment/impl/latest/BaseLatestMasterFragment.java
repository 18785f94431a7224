/*
 * Hosts a two-page pager (top stories, then videos) under a tab strip and feeds both pages from
 * one VideosPresenter. The presenter's results pass through videosView to the two
 * BaseLatestVideoFragment pages. The pages call back through LatestCallback to load more, refresh,
 * share or play a video. onViewCreated must build the pages and adapter before the presenter
 * exists, because creating the presenter starts the first request at once. A text listener
 * rewrites the tab titles when localized texts change. Subclasses supply the inline player,
 * page-change handling and playback callbacks, and give playerListener to their player.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.latest;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.assist.PlayerListenerImpl;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.presenter.VideosPresenter;
import com.garlavo.smartphone.ufc.android.util.ShareUtil;
import com.garlavo.smartphone.ufc.android.ui.fragment.BasePrimaryFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnMenuEnableCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnNewsDetailRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnShareCallback;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideosView;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoRecyclerViewLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLatestMasterFragment extends BasePrimaryFragment
        implements ViewPager.OnPageChangeListener, BaseLatestVideoFragment.LatestCallback {

    /**
     * Page 0 and page 1 of the pager, created in initViews; videosView writes into both, so they
     * must exist before the presenter does.
     */
    protected BaseLatestVideoFragment topStoriesFragment;
    protected BaseLatestVideoFragment videosFragment;
    protected LatestPagerAdapter pagerAdapter;
    protected ViewPager viewPager;
    /**
     * Created in createPresenter and destroyed in onDestroyView; the null check there covers a
     * view torn down before createPresenter ran.
     */
    private VideosPresenter presenter;

    /**
     * Host callback, set on attach and cleared on detach; each use in these files checks it for
     * null.
     */
    protected FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getCallback(FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: createPresenter requests videos immediately and its results go to the
        // page fragments built here, and handleDeepLink needs viewPager.
        initViews();
        createPresenter();
        // Handle deep link.
        handleDeepLink();
        // Registered only after initViews has built pagerAdapter, and removed in onDestroyView, so
        // the listener lives as long as the view.
        NLTextManager.getDefault().addListener(textViewListener);
    }

    protected void initViews() {
        topStoriesFragment = new LatestTopStoriesFragment();
        videosFragment = new LatestVideosFragment();

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new LatestPagerAdapter(getChildFragmentManager());
        // The order of addFragment calls fixes the indices, 0 for top stories and 1 for videos;
        // handleDeepLink and textViewListener rely on them.
        pagerAdapter.addFragment(topStoriesFragment, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.latest.topstories"));
        pagerAdapter.addFragment(videosFragment, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.latest.videos"));

        viewPager = (ViewPager) findView(R.id.latest_viewpager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findView(R.id.latest_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // TabLayout.getTabAt returns null for an index outside the tabs, so an unexpected index
        // from the arguments leaves the current tab selected.
        TabLayout.Tab tab = tabLayout.getTabAt(AssistUtil.getTabIndex(getArguments()));
        if (tab != null) {
            tab.select();
        }
    }

    private void handleDeepLink(){
        if (getArguments() == null) return;
        // Runs after initViews, so a deep link whose host is "freevideo" overrides the tab chosen
        // from the arguments and scrolls to page 1, the videos page.
        Uri deep = getArguments().getParcelable("com.garlavo.intent.NL_DEEPLINK_ARGUMENTS_KEY");
        if (deep != null && "freevideo".equals(deep.getHost())){
            viewPager.setCurrentItem(1, true);
        }
    }


    private void createPresenter() {
        // Passing videosView makes the presenter's results reach the pages; loadVideos then sends
        // the first request.
        presenter = new VideosPresenter(videosView);
        loadVideos();
    }

    /**
     * Shared by the first load and by requestRefresh, so a refresh repeats the initial request.
     */
    protected void loadVideos() {
        presenter.requestVideos();
    }

    @Override
    public void requestMoreVideos() {
        presenter.requestMoreVideos();
    }

    @Override
    public void requestRefresh() {
        loadVideos();
    }

    /**
     * Sends every presenter callback to both pages, except showVideos (the later pages), which only reaches
     * the videos page.
     */
    private final VideosView videosView = new VideosView() {
        @Override
        public void showVideos(List<NLSProgram> programs, boolean hasMore) {
            videosFragment.appendPrograms(programs, hasMore);
        }

        @Override
        public void appendVideos(List<NLSProgram> programs, boolean hasMore) {
            topStoriesFragment.appendVideos(programs, hasMore);
            videosFragment.appendVideos(programs, hasMore);
        }

        @Override
        public void setVideosLoadingMore(boolean refreshing) {
            topStoriesFragment.setVideosLoadingMore(refreshing);
            videosFragment.setVideosLoadingMore(refreshing);
        }

        @Override
        public void showVideosLoading(boolean result) {
            topStoriesFragment.showVideosLoading(result);
            videosFragment.showVideosLoading(result);
        }
    };

    @Override
    public void onShareProgram(NLSProgram program) {
        ShareUtil.shareProgram(getActivity(), program);
    }

    @Override
    public void onShareNews(News.NewsItem newsItem) {
        ShareUtil.shareNewsItem(getActivity(), newsItem);
    }

    /**
     * Left empty here; a subclass overrides it to keep its floating player aligned while swiping.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onDestroyView() {
        // The text listener is removed before the presenter is destroyed and before the base class
        // tears down the view.
        NLTextManager.getDefault().removeListener(textViewListener);
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Serves pre-built page fragments by index; getItem returns the stored instance rather than
     * creating one.
     */
    public static class LatestPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists kept the same length by addFragment; index i is the page and its tab
         * title.
         */
        private final List<BaseLatestVideoFragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        LatestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(BaseLatestVideoFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * Asks the page at position for the inline holder whose tag matches, giving null when that
         * page has none; an out-of-range position throws.
         */
        public InlineVideoRecyclerViewLayout.InlineVideoHolder getHolder(int position, String tag) {
            return getFragment(position).findHolder(tag);
        }

        public BaseLatestVideoFragment getFragment(final int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Out-of-range positions are ignored; for example, setTitle(2, ...) with two pages changes
         * nothing. Callers must notify the adapter for the tabs to show the change.
         */
        public void setTitle(int position, String title) {
            if (position >= 0 && position < titles.size()) {
                titles.set(position, title);
            }
        }
    }

    @Override
    public void shareProgram(NLSProgram program) {
        if (callback != null) {
            callback.shareProgram(program);
        }
    }

    @Override
    public void shareNews(@NonNull News.NewsItem item) {
        if (callback != null) {
            callback.shareNews(item);
        }
    }


    /**
     * The host activity must implement all three callback interfaces for the menu toggling, news
     * detail and sharing used here.
     */
    public interface FragmentCallback extends OnMenuEnableCallback, OnNewsDetailRequestCallback, OnShareCallback {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_latest_master;
    }


    /**
     * Handles the player's program menu: favourites and watch list toggle state, and share goes to
     * the host.
     */
    protected final InlineVideoLayout.PlayerListener playerListener = new PlayerListenerImpl() {

        @Override
        public boolean onProgramMenuItem(MenuItem item, NLSProgram program) {
            switch (item.getItemId()) {
                case R.id.menu_item_event_detail_favorite:
                    if (program != null) {
                        // Toggles: removes when already a favourite, otherwise adds, returning the
                        // manager's result; a null program falls through to return false.
                        return PersonalizationManager.getDefault().isFavorite(program.getId())
                                ? PersonalizationManager.getDefault().removeFromFavorites(program.getId(), getActivity())
                                : PersonalizationManager.getDefault().addToFavorites(program.getId(), getActivity());
                    }
                    break;
                case R.id.menu_item_event_detail_watch_list:
                    if (program != null) {
                        // Same toggle for the watch list queue, again returning the manager's
                        // result.
                        return PersonalizationManager.getDefault().isInQueue(program.getId())
                                ? PersonalizationManager.getDefault().removeFromQueue(program.getId(), getActivity())
                                : PersonalizationManager.getDefault().addToQueue(program.getId(), getActivity());
                    }
                    break;
                case R.id.menu_item_event_detail_share:
                    // Share is reported as handled and passes the program to the host callback.
                    shareProgram(program);
                    return true;
            }
            return false;
        }

        @Override
        public void onFullScreenChanged(boolean fullScreen) {
            super.onFullScreenChanged(fullScreen);
            if (callback != null) {
                // The host menu is disabled while the player is full screen and enabled again when
                // it leaves full screen.
                callback.setMenuEnabled(!fullScreen);
            }
        }
    };

    /**
     * Refreshes the tab titles from localization when the texts change; positions 0 and 1 match
     * the addFragment order.
     */
    private SimpleNLTextViewListener textViewListener = new SimpleNLTextViewListener(){
        @Override
        public void onTextsUpdated() {
            if (pagerAdapter != null){
                pagerAdapter.setTitle(0, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.latest.topstories"));
                pagerAdapter.setTitle(1, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.latest.videos"));
                // TabLayout set up with the ViewPager watches the adapter, so this notification
                // makes it rebuild the tabs with the new titles.
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };
}
