/*
 * Delivers the result of a fighter lookup to the playlist view, together with the category
 * response that started it. loadFighters sets both fields before the request is sent. Null docs
 * show an error.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;

import java.util.List;

class FighterDocsListener extends BaseRequestListener<FighterDocs>
{

    /**
     * The category is handed back unchanged so the view can show the fighters alongside its
     * subcategories.
     */
    NLSCategoryProgramsResponse response;
    FightPassPlaylistPresenter presenter;

    @Override
    public void onSuccess(FighterDocs fighterDocs)
    {
        if (presenter.view == null)
            return;
        if (fighterDocs == null)
        {
            presenter.view.showError(null);
            return;
        }
        // The raw List cast passes the fighter list through without a type check, as does a null
        // list.
        presenter.view.showPlaylistFighters(response, (List) fighterDocs.getFighters());
    }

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
}
