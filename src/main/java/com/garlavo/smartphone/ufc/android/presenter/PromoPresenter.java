package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgramPaging;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PromoPassiveView;

public class PromoPresenter extends BasePresenter {

    PromoPassiveView view;
    /**
     * Paging from the latest promo response. PromoListener writes it, and it stays null until a
     * response arrives.
     */
    NLSProgramPaging paging;

    private final VideosDAO videosDao = new VideosDAO();

    public PromoPresenter(PromoPassiveView view) {
        this.view = view;
    }

    /**
     * One page of the videos shown under the promo: the free videos category the configuration
     * names (nl.feed.solr.program homeChannelFreeVideoSeoName), open to those without access.
     */
    public void loadPrograms(int page) {
        NLSSeoCategoryProgramsRequest request = new NLSSeoCategoryProgramsRequest(
                ConfigurationManager.getDefault().getParam("nl.feed.solr.program", "homeChannelFreeVideoSeoName"));
        request.setPageNumber(page);
        PromoListener listener = new PromoListener();
        listener.presenter = this;
        videosDao.getCategoryPrograms(request, listener);
    }

    /** The pages the last answer reported (0 before one arrives). */
    public int getTotalPages() {
        return paging == null ? 0 : paging.getTotalPages();
    }

    @Override
    public void destroy() {
        view = null;
        videosDao.reload();
        super.destroy();
    }

}
