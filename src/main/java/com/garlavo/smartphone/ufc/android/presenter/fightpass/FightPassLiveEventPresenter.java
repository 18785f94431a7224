/*
 * Loads the live-events category and splits its program groups into header rows and, keyed by
 * program id, the child rows under each header. loadLiveEvents sends the request with a
 * LiveEventListener that points back at this presenter. On success the listener calls toItems and
 * then groupByProgramId on the same groups. That order matters because groupByProgramId removes
 * each group's first program. destroy clears view so that later responses are ignored.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassLiveEventView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FightPassLiveEventPresenter extends BasePresenter {

    FightPassLiveEventView view;
    private VideosDAO videosDAO;

    public FightPassLiveEventPresenter(FightPassLiveEventView view) {
        this.view = view;
        videosDAO = new VideosDAO();
    }

    /** Loads the program groups of the live-events category (by seo name). */
    public void loadLiveEvents(String seoName) {
        // After destroy no request is sent at all.
        if (view == null) {
            return;
        }
        LiveEventListener listener = new LiveEventListener();
        listener.presenter = this;
        videosDAO.getCategoryPrograms(new NLSSeoCategoryProgramsRequest(seoName), listener);
    }

    @Override public void destroy() {
        view = null;
        super.destroy();
    }

    private FightPassLiveEventItem createItem(NLSProgram nlsProgram, int viewType) {
        FightPassLiveEventItem item = new FightPassLiveEventItem();
        item.setItemViewType(viewType);
        item.setNlsProgram(nlsProgram);
        return item;
    }

    /**
     * For each non-empty group whose first program is not null, adds one header row of view type 3
     * and, on tablets only, a second row of type 2 for the same program. Example: groups
     * [[A,a1],[],[B]] give rows A, B on a phone and A, A, B, B on a tablet.
     */
    final List<FightPassLiveEventItem> toItems(List<List<NLSProgram>> list) {
        final List<FightPassLiveEventItem> items = new ArrayList<>();

        for (List<NLSProgram> nlsProgramList : list) {
            if (nlsProgramList == null || nlsProgramList.isEmpty()) {
                continue;
            }
            NLSProgram nlsProgram = nlsProgramList.get(0);
            if (nlsProgram == null) {
                continue;
            }
            FightPassLiveEventItem header = createItem(nlsProgram, 3);
            items.add(header);
            if (DeviceManager.getDefault().isTablet()) {
                FightPassLiveEventItem bottomLine = new FightPassLiveEventItem();
                bottomLine.setItemViewType(2);
                bottomLine.setNlsProgram(nlsProgram);
                items.add(bottomLine);
            }
        }
        return items;
    }

    /**
     * Maps each group's first program id to rows of view type 1 for the rest of the group.
     * Removing the head changes the caller's lists in place. Groups that are empty, have a null
     * head or have no children get no entry, and a repeated id keeps the later group. Example:
     * [[A,a1,a2],[B]] gives {A's id: [a1, a2]}.
     */
    final HashMap<String, List<FightPassLiveEventItem>> groupByProgramId(List<List<NLSProgram>> list) {
        final HashMap<String, List<FightPassLiveEventItem>> liveEventMap = new HashMap<>();
        for (List<NLSProgram> nlsProgramList : list) {
            if (nlsProgramList == null || nlsProgramList.isEmpty()) {
                continue;
            }
            NLSProgram header = nlsProgramList.remove(0);
            if (header == null) {
                continue;
            }
            List<FightPassLiveEventItem> body = new ArrayList<>();
            for (NLSProgram child : nlsProgramList) {
                body.add(createItem(child, 1));
            }
            if (body.isEmpty()) {
                continue;
            }
            liveEventMap.put(header.getId(), body);
        }
        return liveEventMap;
    }
}
