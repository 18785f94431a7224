package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.services.bean.NLSProgramPaging;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PromoPassiveView;

public class PromoPresenter extends BasePresenter {

    PromoPassiveView view;
    /**
     * Paging from the latest promo response. PromoListener writes it, and it stays null until a
     * response arrives.
     */
    NLSProgramPaging paging;

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

}
