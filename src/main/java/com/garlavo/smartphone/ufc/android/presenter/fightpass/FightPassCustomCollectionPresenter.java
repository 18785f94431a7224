/*
 * Asks Solr for the programs of a custom collection and shows the rows through
 * CustomCollectionListener, which reads this presenter's package-level view and items fields.
 * Destroying it clears the view so a late answer is dropped.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.garlavo.app.core.dao.SolrDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCustomCollectionItem;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassCustomCollectionView;

import java.util.ArrayList;
import java.util.List;

public class FightPassCustomCollectionPresenter extends BasePresenter {
    FightPassCustomCollectionView view;
    List<FightPassCustomCollectionItem> items;
    private SolrDAO solrDAO;

    public FightPassCustomCollectionPresenter(FightPassCustomCollectionView view) {
        this.view = view;
        solrDAO = new SolrDAO();
    }

    /**
     * Searches the programs matching the collection's tag query ("nl.feed.collection" + the
     * query, which comes URL-encoded from the collection's form); each load starts a new list.
     */
    public void loadCollection(String tags) {
        if (view == null) {
            return;
        }
        // The listener appends into whichever list is current when it answers, so two quick loads
        // both fill the latest list.
        items = new ArrayList<>();
        CustomCollectionListener listener = new CustomCollectionListener();
        listener.presenter = this;
        // When tags is null the match-all query "*:*" is appended to the configured feed URL.
        solrDAO.searchPrograms(ConfigurationManager.NLConfigurations.getUrl("nl.feed.collection")
                + (tags == null ? "*:*" : tags), listener);
    }

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }
}
