/*
 * Loads three personal lists (queue, favourites, watch history), each in two steps. A listener
 * receives the user records and turns them into parallel id and position arrays. It then calls
 * loadPrograms, which fetches the program details and builds the display items for the view. view
 * and totalPage are package-private so those listeners can read and write them. destroy clears
 * view, and every callback checks it, so responses that arrive late are dropped.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPListWatchHistoryRequest;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.dao.PersonalizationDAO;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSProgramsResponse;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassPersonalizationItem;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassPersonalizationView;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class FightPassPersonalizationPresenter extends BasePresenter
{
    /**
     * Package-private so the listeners can reach it; null after destroy.
     */
    FightPassPersonalizationView view;
    /**
     * Written only by the favourite and history listeners, and only when their response has
     * paging. Loading the queue leaves it unchanged, so getPageCount then still returns the last
     * favourites or history value, or 0 before either arrives.
     */
    int totalPage;
    private PersonalizationDAO personalizationDAO;

    public FightPassPersonalizationPresenter(FightPassPersonalizationView view)
    {
        this.view = view;
        personalizationDAO = new PersonalizationDAO();
    }

    /** The number of pages the last favorites or history response reported. */
    public int getPageCount()
    {
        return totalPage;
    }

    /** The user's queue (the default playlist), unpaged. */
    public void loadMyQueue()
    {
        if (view == null)
            return;
        PlaylistRequestListener listener = new PlaylistRequestListener();
        listener.presenter = this;
        // A null request asks for the queue without any paging parameters.
        personalizationDAO.getPlaylist(null, listener);
    }

    /** One page (1-based) of the user's favourite programs. */
    public void loadFavorites(int page, int pageSize)
    {
        if (view == null)
            return;
        NLSPListFavoriteRequest request = new NLSPListFavoriteRequest();
        // The "program" type limits the list to programs; history uses the same type.
        request.setType("program");
        request.setPn(page);
        request.setPs(pageSize);
        // Each call creates its own listener and links it to this presenter before the request is
        // sent.
        FavoriteRequestListener listener = new FavoriteRequestListener();
        listener.presenter = this;
        personalizationDAO.getFavorites(request, listener);
    }

    /** One page (1-based) of the programs the user watched. */
    public void loadViewHistory(int page, int pageSize)
    {
        if (view == null)
            return;
        NLSPListWatchHistoryRequest request = new NLSPListWatchHistoryRequest();
        request.setType("program");
        request.setPn(page);
        request.setPs(pageSize);
        WatchHistoryRequestListener listener = new WatchHistoryRequestListener();
        listener.presenter = this;
        personalizationDAO.getWatchHistory(request, listener);
    }

    @Override
    public void destroy()
    {
        // The view is cleared before the base class runs its own teardown, so any callback that
        // arrives afterwards sees null and returns.
        view = null;
        super.destroy();
    }

    /**
     * Load program data by program ids.
     */
    final void loadPrograms(String[] ids, final String[] positions)
    {
        if (view == null)
            return;
        personalizationDAO.getProgramsByIds(ids, new BaseRequestListener<NLSProgramsResponse>()
        {
            @Override
            public void onError(VolleyError error)
            {
                if (view == null)
                    return;
                view.showError(error);
            }

            @Override
            public void onFailed(String message)
            {
                if (view == null)
                    return;
                view.showContent();
            }

            @Override
            public void onSuccess(NLSProgramsResponse nlsProgramsResponse)
            {
                if (view == null)
                    return;
                // Program ids were found, but a missing or empty program list is still shown as an
                // error.
                if (nlsProgramsResponse == null || nlsProgramsResponse.getPrograms() == null || nlsProgramsResponse
                        .getPrograms().isEmpty())
                {
                    view.showError(null);
                    return;
                }
                List<FightPassPersonalizationItem> dataList = new ArrayList<>();
                // The watched position is taken by index, so it belongs to the right program only
                // when the service returns programs in the order of the requested ids.
                for (int i = 0; i < nlsProgramsResponse.getPrograms().size(); i++)
                {
                    FightPassPersonalizationItem item = new FightPassPersonalizationItem();
                    NLSProgram program = nlsProgramsResponse.getPrograms().get(i);
                    item.setTitle(program.getName());
                    item.setSubTitle(program.getProgramCode());
                    // Turns a release timestamp into a short date, e.g. "2020-01-05T20:00:00.000"
                    // becomes "Jan 5, 2020".
                    item.setTernaryTitle(DateUtil.convertDateString(program.getReleaseDate(),
                            "yyyy-MM-dd'T'HH:mm:ss.SSS", "MMM d, yyyy"));
                    item.setImage(program.getImage());
                    item.setNLSProgram(program);
                    // Null when the user record at that index was null.
                    item.setWatchedPosition(positions[i]);
                    dataList.add(item);
                }
                view.showPersonalization(dataList);
            }
        });
    }

}
