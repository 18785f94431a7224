package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCustomCollectionItem;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassCustomCollectionView;

import java.util.List;

/**
 * Fields are package-private so CustomCollectionListener can read the view and append to items.
 */
public class FightPassCustomCollectionPresenter extends BasePresenter {
    FightPassCustomCollectionView view;
    List<FightPassCustomCollectionItem> items;

    /**
     * After this, listener callbacks become no-ops.
     */
    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }
}
