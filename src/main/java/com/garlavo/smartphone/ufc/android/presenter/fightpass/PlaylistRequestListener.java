/*
 * Handles the response for the user's queue the same way the favourites listener does, except that
 * the queue has no paging. It never touches the presenter's total page count. It caches the ids as
 * playlist ids, then calls the presenter's loadPrograms.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.services.personalize.response.NLSPGetPlaylistResponse;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;

import java.util.List;

class PlaylistRequestListener extends BaseRequestListener<NLSPGetPlaylistResponse>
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
    public void onSuccess(NLSPGetPlaylistResponse nlspGetPlaylistResponse)
    {
        if (presenter.view == null)
            return;
        // A missing or empty queue is shown as an error, not as an empty list.
        if (nlspGetPlaylistResponse == null || nlspGetPlaylistResponse.getContents() == null
                || nlspGetPlaylistResponse.getContents().isEmpty())
        {
            presenter.view.showError(null);
            return;
        }
        List<NLSPUserRecord> records = nlspGetPlaylistResponse.getContents();
        String[] ids = new String[records.size()];
        String[] positions = new String[records.size()];
        // A null record leaves null at that index in both arrays, so positions still line up with
        // ids.
        for (int i = 0; i < ids.length; i++)
        {
            NLSPUserRecord record = records.get(i);
            if (record != null)
            {
                ids[i] = record.getId();
                positions[i] = record.getPosition();
            }
        }
        // The queue ids are cached before the program lookup, so they are recorded even if that
        // lookup fails.
        PersonalizationManager.getInstance().updatePlaylistIds(ids, true);
        presenter.loadPrograms(ids, positions);
    }
}
