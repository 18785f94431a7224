package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.app.core.dao.PersonalizationDAO;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPSetWatchHistoryRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PersonalizationPassiveView;

public class PersonalizationPresenter extends BasePresenter {

    /**
     * Package-private so PersonalizationListener can read it; destroy sets it to null.
     */
    PersonalizationPassiveView view;
    private PersonalizationDAO dao = new PersonalizationDAO();

    /**
     * Loads the user's state of one program (its watch position among it) into the given view.
     */
    public void loadWatchHistory(String programId, PersonalizationPassiveView view) {
        this.view = view;
        PersonalizationListener listener = new PersonalizationListener();
        listener.presenter = this;
        dao.listContent(new NLSPListContentRequest("program", programId), listener);
    }

    /**
     * Stores how far a program was watched; the player counts milliseconds, the service seconds.
     */
    public void uploadWatchHistory(String programId, long positionMs, boolean completed) {
        dao.update(new NLSPSetWatchHistoryRequest("program", programId, completed, String.valueOf(positionMs / 1000)), null);
    }

    @Override
    public void destroy() {
        view = null;
    }

}
