/*
 * Receives the category-programs response for the playlist presenter and picks what its view
 * shows: the subcategories if there are any, otherwise a copy of the program list, otherwise an
 * error. The response's paging is stored on the presenter so that its page getters can report it.
 * Every callback returns early once the presenter's view has been cleared by destroy.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.ArrayList;
import java.util.List;

class CategoryProgramsListener extends BaseRequestListener<NLSCategoryProgramsResponse>
{
    /**
     * Set by the presenter before the request is sent; every callback dereferences it.
     */
    FightPassPlaylistPresenter presenter;

    @Override
    public void onSuccess(NLSCategoryProgramsResponse nslCategoryProgramsResponse)
    {
        if (presenter.view == null)
            return;
        if (nslCategoryProgramsResponse == null)
        {
            presenter.view.showError(null);
            return;
        }
        // Stored before any branching, so the paging is kept even when the response then shows an
        // error.
        presenter.paging = nslCategoryProgramsResponse.getPaging();
        List<NLSCategory> categoryList = nslCategoryProgramsResponse.getSubCategories();
        // Subcategories take precedence: a response with both subcategories and programs shows
        // only the subcategory playlist.
        if (categoryList != null && !categoryList.isEmpty())
        {
            presenter.view.showPlaylist(nslCategoryProgramsResponse);
        } else
        {
            List<NLSProgram> programList = nslCategoryProgramsResponse.getPrograms();
            if (programList != null && !programList.isEmpty())
            {
                presenter.view.showPlaylistPrograms(nslCategoryProgramsResponse, new ArrayList<NLSProgram>(programList));
            } else
            {
                presenter.view.showError(null);
            }
        }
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
        // A failed request, unlike an errored one, puts the content view back instead of showing
        // an error.
        presenter.view.showContent();
    }
}
