package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideosView;

@SuppressWarnings("unused")
public class VideosPresenter extends BasePresenter {

    VideosView view;

    private VideosDAO videosDao;

    NLSSeoCategoryProgramsRequest request;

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
