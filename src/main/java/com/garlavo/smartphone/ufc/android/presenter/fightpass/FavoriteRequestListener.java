/*
 * Handles one page of the user's favourites. It copies each record's id and watched position into
 * two parallel arrays and caches the ids in the personalization manager. It then passes both
 * arrays to the presenter's loadPrograms, which fetches the program details. It also stores the
 * reported total page count on the presenter.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;

import java.util.List;

class FavoriteRequestListener extends BaseRequestListener<NLSPListFavoriteResponse>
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
    public void onSuccess(NLSPListFavoriteResponse nslpListFavoriteResponse)
    {
        if (presenter.view == null)
            return;
        // A missing or empty page is shown as an error, which includes asking for a page past the
        // last one.
        if (nslpListFavoriteResponse == null || nslpListFavoriteResponse.getContents() == null
                || nslpListFavoriteResponse.getContents().isEmpty())
        {
            presenter.view.showError(null);
            return;
        }
        // Without paging in the response, the presenter keeps the total page count from an earlier
        // response.
        if (nslpListFavoriteResponse.getPaging() != null)
            presenter.totalPage = nslpListFavoriteResponse.getPaging().getTotalPage();
        List<NLSPUserRecord> records = nslpListFavoriteResponse.getContents();
        String[] ids = new String[records.size()];
        String[] positions = new String[records.size()];
        // A null record leaves null at the same index in both arrays, so ids and positions stay
        // aligned by index.
        for (int i = 0; i < ids.length; i++)
        {
            NLSPUserRecord record = records.get(i);
            if (record != null)
            {
                ids[i] = record.getId();
                positions[i] = record.getPosition();
            }
        }
        // The ids are cached before the program lookup, so they are recorded even if that lookup
        // later fails.
        PersonalizationManager.getInstance().updateFavoriteIds(ids, true);
        presenter.loadPrograms(ids, positions);
    }
}
