package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.garlavo.services.bean.NLSProgramPaging;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassPlaylistView;

/**
 * The FightPass Playlist page presenter.<br/><br/>
 */
public class FightPassPlaylistPresenter extends BasePresenter
{

    /**
     * view and paging are package-private so the listeners in this package can check the view and
     * store paging.
     */
    FightPassPlaylistView view;

    NLSProgramPaging paging;

    @Override
    public void destroy()
    {
        view = null;
        super.destroy();
    }
}
