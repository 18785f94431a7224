/*
 * Runs search queries for a view-all list and turns each returned doc into a display item tagged
 * with the requested data type. The query name depends on the data type, on whether the list was
 * opened from the navigation menu, and on a feature flag. totalCount takes each successful
 * response's match count so callers can page. cancelRequests also reloads the data source, and
 * destroy clears the view, which every callback checks.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.bean.SolrResult;
import com.garlavo.app.core.dao.SolrDAO;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassViewAllItem;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassViewAllView;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.SolrUtil;

import java.util.ArrayList;
import java.util.List;

public class FightPassViewAllPresenter extends BasePresenter
{
    private FightPassViewAllView view;
    private SolrDAO solrDAO;
    /**
     * Total matches across all pages from the last successful response; 0 until the first one
     * arrives, and kept after an error.
     */
    private int totalCount;

    public FightPassViewAllPresenter(FightPassViewAllView view)
    {
        this.view = view;
        solrDAO = new SolrDAO();
    }

    @Override
    public void destroy()
    {
        view = null;
        super.destroy();
    }

    /** Drops the searches still on their way too (a reload with another filter or sort must not get their pages). */
    @Override
    public void cancelRequests()
    {
        // The data source is reset first, then the base class cancels its own requests.
        solrDAO.reload();
        super.cancelRequests();
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * Search the bouts or events solr data.
     */
    public void searchPrograms(final int dataType, int currentCount, int page, String sort, String order, String query, boolean isNAVMenu, boolean isFLSEnabled)
    {
        // currentCount and page are passed unchanged to the URL builders. query is used only by
        // the navigation-menu searches.
        if (view == null)
            return;
        // A single listener serves whichever branch below sends the request.
        BaseRequestListener baseRequestListener = new BaseRequestListener<SolrResult.SolrProgramResult>()
        {
            @Override
            public void onSuccess(SolrResult.SolrProgramResult solrProgramResult)
            {
                if (view == null)
                    return;
                // No docs counts as an error, including a page past the last one.
                if (solrProgramResult == null || solrProgramResult.getResponse() == null || solrProgramResult.getResponse().getDocs() == null || solrProgramResult.getResponse().getDocs().isEmpty())
                {
                    view.showError(null);
                    return;
                }
                List<SolrProgramDoc> programs = solrProgramResult.getResponse().getDocs();
                // numFound is the match count over all pages, not the size of this page.
                totalCount = com.garlavo.toolkit.util.ParseUtil.toInt(solrProgramResult.getResponse().getNumFound());
                List<FightPassViewAllItem> dataList = new ArrayList<>();
                for (int i = 0; i < programs.size(); i++)
                {
                    SolrProgramDoc program = programs.get(i);
                    FightPassViewAllItem item = new FightPassViewAllItem();
                    item.setTitle(program.getName());
                    item.setSubTitle(program.getProgramCode());
                    // This timestamp pattern ends in a literal Z, e.g. "2020-01-05T20:00:00Z"
                    // becomes "Jan 5, 2020".
                    item.setTernaryTitle(DateUtil.convertDateString(program.getReleaseDate(),
                            "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM d, yyyy"));
                    item.setImage(program.getImage());
                    item.setOriginalItem(program);
                    // The data type is copied onto each item so the view can tell what kind of
                    // entry it holds.
                    item.setDataType(dataType);
                    dataList.add(item);
                }
                view.showViewAll(dataList);
            }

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
        };

        // From the navigation menu, type 4 searches videos and type 3 searches bouts. Any other
        // type sends no request, so no callback runs and the view stays as it is.
        if (isNAVMenu)
        {
            if (dataType == 4)
                solrDAO.searchPrograms(SolrUtil.buildSearchUrl("commonSearchVideos",
                        currentCount, page, sort, order, query), baseRequestListener);
            else if (dataType == 3)
                solrDAO.searchPrograms(SolrUtil.buildSearchUrl("commonSearchBouts",
                        currentCount, page, sort, order, query), baseRequestListener);
        }else
        {
            // Otherwise, type 2 lists event replays and type 3 lists bouts, and the flag switches
            // each to its other query name. Any other type, 4 included, sends nothing.
            if (dataType == 2)
            {
                String solrName = "flEventReplays";
                if(isFLSEnabled)
                    solrName = "flsEvents";
                   // buildProgramQueryUrl takes no query argument, so the query text has no effect
                   // in this branch.
                   solrDAO.searchPrograms(SolrUtil.buildProgramQueryUrl(solrName,
                    currentCount, page, sort, order), baseRequestListener);
            }
            else if (dataType == 3)
            {
            	   String solrName = "flBouts";
                   if(isFLSEnabled)
                       solrName = "flsBouts";
                solrDAO.searchPrograms(SolrUtil.buildProgramQueryUrl(
                		solrName, currentCount, page, sort, order), baseRequestListener);
            }
        }
    }


}
