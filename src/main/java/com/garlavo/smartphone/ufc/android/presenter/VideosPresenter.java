package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideosView;

@SuppressWarnings("unused")
public class VideosPresenter extends BasePresenter {

    VideosView view;

    private VideosDAO videosDao;

    NLSSeoCategoryProgramsRequest request;

    public VideosPresenter(VideosView view) {
        this.view = view;
        this.videosDao = new VideosDAO();
    }

    /**
     * The first page of the free videos category the configuration names
     * (nl.feed.solr.program homeChannelFreeVideoSeoName); the request becomes the paging one once
     * it answers.
     */
    public void requestVideos() {
        VideosRequestListener listener = new VideosRequestListener();
        listener.owner = this;
        listener.request = new NLSSeoCategoryProgramsRequest(
                ConfigurationManager.getDefault().getParam("nl.feed.solr.program", "homeChannelFreeVideoSeoName"));
        listener.request.setPageNumber(1);
        videosDao.getCategoryPrograms(listener.request, listener);
    }

    /** The page after the last one loaded; before a first page has answered, the first page. */
    public void requestMoreVideos() {
        if (request == null) {
            requestVideos();
            return;
        }
        request.setPageNumber(request.getPageNumber() + 1);
        VideosPageListener listener = new VideosPageListener();
        listener.owner = this;
        videosDao.getCategoryPrograms(request, listener);
    }

    /**
     * Requires videosDao to be set, because reload is called on it directly.
     */
    @Override
    public void destroy() {
        view = null;
        videosDao.reload();
        super.destroy();
    }
}
