/*
 * Shows the top stories section of the latest screen by merging the video programs delivered
 * through the base fragment's callbacks with a news list fetched by a NewsPresenter. Programs
 * arriving in appendVideos are kept in a field and trigger a news request, and the presenter
 * answers through newsView, which draws both lists together or, when news fails, the programs
 * alone. showVideos ignores its input, so appendVideos is the only way programs get in, and the
 * presenter is created in loadInitialData.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.latest;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.presenter.NewsPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.NewsPassiveView;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.LatestAdapter;

import java.util.List;
import java.util.TimeZone;

public class LatestTopStoriesFragment extends BaseLatestVideoFragment {

    /**
     * Created in loadInitialData with newsView as its view; until then it is null, which
     * updateFollowComposite checks for.
     */
    private NewsPresenter presenter;

    /**
     * Last list passed to appendVideos, read later by the newsView callbacks; null until the first
     * append, which is what decides between showing programs and showing a load result.
     */
    private List<NLSProgram> programs;


    @Override
    protected void loadInitialData() {
        super.loadInitialData();

        presenter = new NewsPresenter(newsView);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        if (recyclerView != null) {
            // Paging stays off for this section, which is why showVideos ignores extra
            // pages.
            recyclerView.setMore(false);
        }
    }

    private void updateFollowComposite() {
        if (presenter != null) {
            presenter.requestNews();
        }
    }

    @Override
    public void appendVideos(List<NLSProgram> programs, boolean more) {
        this.programs = programs;
        // Programs are stored before the request so the news reply, which comes back later through
        // newsView, can be shown together with them.
        updateFollowComposite();
    }

    @Override
    public void showVideos(List<NLSProgram> programs, boolean more) {
        // do nothing
    }

    @Override
    public void setVideosLoadingMore(boolean refreshing) {
        // Only the end of a load (refreshing false) fires a news request; the start of one does
        // nothing here.
        if (!refreshing) {
            updateFollowComposite();
        }
    }

    @Override
    public void showVideosLoading(boolean previous) {
        if (recyclerView != null) {
            recyclerView.setLoading(false);
        }

        if (!hasContent()) {
            // With nothing on screen yet, the success variant of the load result is shown.
            showLoadResult(true);
        }
    }

    @Override
    protected String getSection() {
        return "TOP_STORIES";
    }

    @Override
    protected LatestAdapter createAdapter() {
        String adUnit_admob = ConfigurationManager.NLConfigurations.getParam("nl.service.admobe", "adUnitID_Latest");
        return new LatestAdapter(getActivity(), true, adUnit_admob, !TextUtils.isEmpty(adUnit_admob));
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    private final NewsPassiveView newsView = new NewsPassiveView() {
        @Override
        public void showNews(List<News.NewsItem> list) {
            // programs can still be null here when the request came from setVideosLoadingMore
            // before any append.
            showResults(programs, list);
        }

        @Override
        public void showError(VolleyError error) {
            if (recyclerView != null) {
                recyclerView.setLoading(false);
            }
            //如果节目没有返回，显示错误信息。
            if (programs != null) {
                showResults(programs, null);
            } else if (!hasContent()) {
                // No programs and nothing shown gives the failure variant of the load result;
                // showContent below differs only by passing true.
                showLoadResult(false);
            }
        }

        @Override
        public void showContent() {
            if (recyclerView != null) {
                recyclerView.setLoading(false);
            }
            //如果节目没有返回，显示错误信息。
            if (programs != null) {
                showResults(programs, null);
            } else if (!hasContent()) {
                showLoadResult(true);
            }
        }

    };

    @Override
    public void onDateChanged(DateManager manager, TimeZone oldTimeZone, TimeZone newTimeZone) {
        // Any date manager change triggers a full refresh; the two time zones passed in are not
        // read.
        onRefresh();
    }

}
