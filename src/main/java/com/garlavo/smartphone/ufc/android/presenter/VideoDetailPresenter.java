/*
 * Loads a video's detail into a passive view and can keep reloading it on a timer. loadVideoDetail
 * fetches program details. When load is set, it hands the resolved seo name to showVideo, which
 * fetches the video details into the view and, if loadOnPrevious is set, arms the periodic
 * refresh. The refresh runnable reloads in background mode and re-arms itself through
 * scheduleRefresh, using the seo name that call stored. Each entry point first removes any queued
 * refresh, so at most one is pending. destroy cancels it and drops the view.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideoDetailView;
import com.garlavo.toolkit.util.ParseUtil;

@SuppressWarnings("unused")
public class VideoDetailPresenter extends BasePresenter {

    // periodically reloads the detail of the current video and schedules the next reload
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing any other queued copy first leaves only the post made by scheduleRefresh
            // below.
            handler.removeCallbacks(refreshRunnable);
            // An empty stored name ends the refresh cycle without re-arming.
            if (TextUtils.isEmpty(seoName)) {
                return;
            }

            loadDetailInView(seoName, true, false);
            scheduleRefresh(seoName);
        }
    };

    private VideoDetailView view;

    private String seoName;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread. The presenter must
     * therefore be built on a thread that has one, and refreshes run there.
     */
    private Handler handler = new Handler();

    private VideosDAO videosDao = new VideosDAO();


    public VideoDetailPresenter(VideoDetailView view) {
        this.view = view;
    }

    public void loadVideo(String seoName, boolean resolve) {
        // Always passes load as true, so a successful program lookup goes on to showVideo.
        loadVideoDetail(seoName, resolve, true);
    }


    public void loadVideoDetail(String seoName, boolean loadOnPrevious, boolean load) {
        // A new load cancels any pending refresh; only showVideo with loadOnPrevious set arms a
        // new one.
        handler.removeCallbacks(refreshRunnable);

        BaseRequestListener<NLSProgramDetailsResponse> l = new BaseRequestListener<NLSProgramDetailsResponse>() {
            @Override
            public void onError(VolleyError error) {
                if (view != null) {
                    view.showVideoDetailError(error, false);
                }
            }

            @Override
            public void onErrorMessage(String cachedKeyName) {
                if (view != null) {
                    view.showVideoDetailLoading(false);
                }
            }

            @Override
            public void onSuccess(NLSProgramDetailsResponse response) {
                // A reply without a detail is reported like an error, with a null cause and the
                // foreground flag false.
                if (response == null || response.getDetail() == null) {
                    onError(null);
                    return;
                }

                // With load set, the program details only resolve the seo name, and the view gets
                // its detail from the second request in showVideo. When the view is null, both
                // branches make no call.
                if (load && view != null) {
                    showVideo(response.getDetail().getSeoName(), loadOnPrevious, false);

                } else {
                    if (view != null) {
                        view.showVideoDetail(response.getDetail(), loadOnPrevious, false);
                    }
                }
            }
        };

        if (videosDao != null) {
            videosDao.getProgramDetails(seoName, l);
        }
    }

    public void showVideo(String seoName, boolean loadOnPrevious, boolean restart) {
        handler.removeCallbacks(refreshRunnable);

        loadDetailInView(seoName, false, restart);

        if (loadOnPrevious) {
            scheduleRefresh(seoName);
        }
    }

    /**
     * Background is true only for refresh reloads. It is passed unchanged to every view call, as
     * is restart to showVideoDetail.
     */
    private void loadDetailInView(final String seoName, final boolean background, final boolean restart) {
        BaseRequestListener<NLSProgramDetailsResponse> l = new BaseRequestListener<NLSProgramDetailsResponse>() {
            @Override
            public void onError(VolleyError error) {
                if (view != null) {
                    view.showVideoDetailError(error, background);
                }
            }

            @Override
            public void onErrorMessage(String cachedKeyName) {
                if (view != null) {
                    view.showVideoDetailLoading(background);
                }
            }

            @Override
            public void onSuccess(NLSProgramDetailsResponse response) {
                // A null view also goes to onError, which then makes no call.
                if (view == null || response == null || response.getDetail() == null) {
                    onError(null);
                    return;
                }


                view.showVideoDetail(response.getDetail(), background, restart);
            }
        };

        if (videosDao != null) {
            videosDao.getVideoDetails(seoName, l);
        }
    }

    public void scheduleRefresh(String seoName) {
        // Stored even when empty. A refresh already queued then finds the empty name and stops.
        this.seoName = seoName;
        if (TextUtils.isEmpty(seoName)) {
            return;
        }
        handler.removeCallbacks(refreshRunnable);
        // the configured interval is in seconds
        String schedule = ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "schedule");
        // The value falls back to 1800 and is scaled to milliseconds. A setting of 60 posts after
        // 60000 ms, and the default after 1,800,000 ms.
        handler.postDelayed(refreshRunnable, ParseUtil.parseInt(schedule, 1800) * 1000);
    }

    @Override
    public void destroy() {
        // Cancelling first keeps the queued runnable, which reaches this presenter's fields, from
        // firing after destroy.
        handler.removeCallbacks(refreshRunnable);
        view = null;
        videosDao.reload();
        super.destroy();
    }
}
