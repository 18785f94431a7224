package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.dao.PersonalizationDAO;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPSetWatchHistoryRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PersonalizationPassiveView;

public class PersonalizationPresenter extends BasePresenter {

    /**
     * Package-private so PersonalizationListener can read it; destroy sets it to null.
     */
    PersonalizationPassiveView view;
    private PersonalizationDAO dao = new PersonalizationDAO();

    /** Asks the service how far the user watched the program; the view gets the content list. */
    public void loadWatchHistory(String programId, PersonalizationPassiveView view) {
        this.view = view;
        PersonalizationListener listener = new PersonalizationListener();
        listener.presenter = this;
        dao.listContent(new NLSPListContentRequest("program", programId), listener);
    }

    /** Records the position (milliseconds, sent in seconds) the program was left at. */
    public void uploadWatchHistory(String programId, long position, boolean completed) {
        dao.update(new NLSPSetWatchHistoryRequest("program", programId, completed, String.valueOf(position / 1000)),
                new BaseRequestListener<NLSPersonalizeResponse>() {
                });
    }

    @Override
    public void destroy() {
        view = null;
    }

}
