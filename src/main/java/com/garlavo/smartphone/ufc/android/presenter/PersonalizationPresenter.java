package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.app.core.dao.PersonalizationDAO;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PersonalizationPassiveView;

public class PersonalizationPresenter extends BasePresenter {

    /**
     * Package-private so PersonalizationListener can read it; destroy sets it to null.
     */
    PersonalizationPassiveView view;
    private PersonalizationDAO dao = new PersonalizationDAO();

    @Override
    public void destroy() {
        view = null;
    }

}
