/*
 * Shows the paged videos section of the latest screen: a first page replaces the list through
 * showVideos, later pages are added through appendVideos, and reaching the footer asks the host
 * callback for more. A load result is shown only while the list is empty, with
 * setVideosLoadingMore reporting failure and showVideosLoading reporting success.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.latest;

import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.LatestAdapter;

import java.util.List;
import java.util.TimeZone;

public class LatestVideosFragment extends BaseLatestVideoFragment {

    private final PagingLayout.OnPagingRequestedListener pagingListener = new PagingLayout.OnPagingRequestedListener() {
        @Override
        public void onPagingRequested() {
            // The full-screen loading helper is hidden so only the footer indicator shows while
            // the next page loads; showVideos and the two loading callbacks clear that indicator
            // again.
            loadingHelper.hideLoading();
            recyclerView.setLoading(true);
            // Without a callback no request is made, and the footer stays in its loading state
            // until another call clears it.
            if (callback != null) {
                callback.requestMoreVideos();
            }
        }
    };

    @Override
    protected void setupViews() {
        super.setupViews();

        // Unlike the top stories section, paging is switched on here, with a footer indicator and
        // this fragment's listener.
        recyclerView.setIndicator(R.layout.comp_refresh_layout_footer);
        recyclerView.setPagingEnabled(true);
        recyclerView.setOnPagingRequestedListener(pagingListener);
    }

    @Override
    public void showVideos(List<NLSProgram> programs, boolean more) {
        if (recyclerView != null) {
            recyclerView.setLoading(false);
        }
        showPrograms(programs, more);
    }

    @Override
    public void appendVideos(List<NLSProgram> programs, boolean more) {
        appendPrograms(programs, more);
    }

    @Override
    public void setVideosLoadingMore(boolean previous) {
        if (recyclerView != null) {
            recyclerView.setLoading(false);
        }

        if (!hasContent()) {
            // An empty list after a load shows the failure result (false), where showVideosLoading
            // passes true.
            showLoadResult(false);
        }
    }

    @Override
    public void showVideosLoading(boolean previous) {
        if (recyclerView != null) {
            recyclerView.setLoading(false);
        }

        if (!hasContent()) {
            showLoadResult(true);
        }
    }

    @Override
    protected String getSection() {
        return "VIDEOS";
    }

    @Override
    protected LatestAdapter createAdapter() {
        String adUnit_admob = ConfigurationManager.NLConfigurations.getParam("nl.service.admobe", "adUnitID_Latest");
        // Same ad unit lookup as the top stories section, but the second adapter argument is false
        // here; ads are enabled only when the configured unit id is non-empty.
        return new LatestAdapter(getActivity(), false, adUnit_admob, !TextUtils.isEmpty(adUnit_admob));
    }


    @Override
    public void onDateChanged(DateManager manager, TimeZone oldTimeZone, TimeZone newTimeZone) {
        onRefresh();
    }

}
