package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.app.core.dao.SolrDAO;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ViewAllSearchResultView;

public class ViewAllSearchResultPresenter extends BasePresenter {
    ViewAllSearchResultView view;
    private SolrDAO solrDao;
    int numFound;

    /**
     * Clearing the view first turns any late search callback into a no-op; release then drops the
     * DAO.
     */
    @Override
    public void destroy() {
        view = null;
        solrDao.release();
        super.destroy();
    }
}
