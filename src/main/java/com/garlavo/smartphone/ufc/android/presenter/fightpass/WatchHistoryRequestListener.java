/*
 * Handles one page of the user's watch history. It stores the reported total page count on the
 * presenter and copies each entry's id and watched position into parallel arrays. It then passes
 * them to the presenter's loadPrograms. Unlike the favourites and queue listeners, it caches no
 * ids in the personalization manager.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.personalize.bean.NLSPUserHistory;
import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse;

import java.util.List;

class WatchHistoryRequestListener extends BaseRequestListener<NLSPListWatchHistoryResponse>
{

    /**
     * Set by the presenter before the request is sent.
     */
    FightPassPersonalizationPresenter presenter;

    @Override
    public void onError(VolleyError error)
    {
        if (presenter.view == null)
            return;
        presenter.view.showError(error);
    }

    @Override
    public void onFailed(String message)
    {
        if (presenter.view == null)
            return;
        presenter.view.showContent();
    }

    @Override
    public void onSuccess(NLSPListWatchHistoryResponse nlspListWatchHistoryResponse)
    {
        if (presenter.view == null)
            return;
        // A missing or empty page is shown as an error, including a page past the last one.
        if (nlspListWatchHistoryResponse == null || nlspListWatchHistoryResponse.getContents() == null
                || nlspListWatchHistoryResponse.getContents().isEmpty())
        {
            presenter.view.showError(null);
            return;
        }
        // Without paging, the total page count from an earlier response is kept.
        if (nlspListWatchHistoryResponse.getPaging() != null)
            presenter.totalPage = nlspListWatchHistoryResponse.getPaging().getTotalPage();
        List<NLSPUserHistory> historyList = nlspListWatchHistoryResponse.getContents();
        String[] ids = new String[historyList.size()];
        String[] positions = new String[historyList.size()];
        // A null entry leaves null at the same index in both arrays, keeping ids and positions
        // aligned.
        for (int i = 0; i < ids.length; i++)
        {
            NLSPUserHistory history = historyList.get(i);
            if (history != null)
            {
                ids[i] = history.getId();
                positions[i] = history.getPosition();
            }
        }
        // Only the ids and positions go on to the program lookup; nothing is cached first.
        presenter.loadPrograms(ids, positions);
    }
}
