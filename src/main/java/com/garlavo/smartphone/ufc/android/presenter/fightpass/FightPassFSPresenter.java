/*
 * Loads the two parts of the features-and-shows page: category rows from the "features-and-shows"
 * category request and featured program rows delivered by FeaturedProgramsListener. Both write
 * into this presenter, which turns source objects into FightPassFSItem rows with toItems.
 * pendingRequests is shared with that listener; each callback decrements it, and isLoadFinished
 * reports when it is zero. getItems joins category rows first, then program rows.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.dao.SolrDAO;
import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassFSItem;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.presenter.IBaseFightPassPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassFSView;

import java.util.ArrayList;
import java.util.List;

public class FightPassFSPresenter extends BasePresenter implements IBaseFightPassPresenter {
    FightPassFSView view;
    /**
     * Program rows, replaced by FeaturedProgramsListener on each success.
     */
    List<FightPassFSItem> programItems;

    /**
     * Category rows from the features-and-shows request.
     */
    private List<FightPassFSItem> items;

    private VideosDAO videosDAO;
    private SolrDAO solrDAO;

    /**
     * Raised by loadFeaturesAndShows after dispatch and lowered by each callback of both
     * listeners.
     */
    int pendingRequests = 0;

    public FightPassFSPresenter(FightPassFSView view) {
        this.view = view;
        videosDAO = new VideosDAO();
        solrDAO = new SolrDAO();
    }

    @Override
    public void destroy() {
        // Callbacks still lower pendingRequests after this but no longer touch the view.
        view = null;
        super.destroy();
    }

    /** No request of the page is still on its way. */
    public boolean isLoadFinished() {
        return pendingRequests == 0;
    }

    /** Featured rows or their programs have arrived. */
    public boolean hasContent() {
        // True when either list holds at least one row; a null list counts as empty.
        return (items != null && !items.isEmpty()) || (programItems != null && !programItems.isEmpty());
    }

    /**
     * Looks the header names up again from their localization keys, after the texts changed.
     */
    public void refreshTexts() {
        // Either list may still be null before its request answers and is then skipped; each
        // non-null item with a header key gets that same key set again through its setter.
        for (List<FightPassFSItem> list : java.util.Arrays.asList(items, programItems)) {
            if (list == null) {
                continue;
            }
            for (FightPassFSItem item : list) {
                if (item != null && item.getHeaderNameLocalizationKey() != null) {
                    item.setHeaderNameLocalizationKey(item.getHeaderNameLocalizationKey());
                }
            }
        }
    }

    public void loadFeaturesAndShows() {
        NLSSeoCategoryProgramsRequest request =
                new NLSSeoCategoryProgramsRequest("features-and-shows");
        BaseRequestListener<NLSCategoryProgramsResponse> listener
                = new BaseRequestListener<NLSCategoryProgramsResponse>() {
            @Override
            public void onSuccess(NLSCategoryProgramsResponse response) {
                // Lowered before the view check so the count stays right after destroy.
                pendingRequests--;
                if (view == null) {
                    return;
                }
                // A null subcategory list gives an error, but an empty one passes and reaches
                // showFeatured as null, because toItems returns null for it.
                if (response == null || response.getSubCategories() == null) {
                    view.showError(null);
                    return;
                }
                List<NLSCategory> items = response.getSubCategories();
                // Qualified because the local items shadows the field.
                FightPassFSPresenter.this.items = toItems(items);
                view.showFeatured(FightPassFSPresenter.this.items);
            }

            @Override
            public void onError(VolleyError e) {
                pendingRequests--;
                if (view == null) {
                    return;
                }
                view.showError(e);
            }

            @Override
            public void onFailure(String s) {
                pendingRequests--;
                if (view == null) {
                    return;
                }
                // Unlike FeaturedProgramsListener, a failure here shows an error, not content.
                view.showError(null);
            }
        };
        videosDAO.getCategoryPrograms(request, listener);
        pendingRequests++;
    }

    /**
     * The kind is chosen from the first element alone and the whole list is cast to it, so the
     * list must hold one type; null or empty input returns null, and any other first element gives
     * an empty list. Categories become type-3 rows with only a title; Solr docs become type-4 rows
     * with name, program code, image and a fixed header localization key.
     */
    List<FightPassFSItem> toItems(List<?> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<FightPassFSItem> temp = new ArrayList<>();
        if (items.get(0) instanceof NLSCategory) {
            for (NLSCategory item : (List<NLSCategory>) items) {
                FightPassFSItem categoryItem = new FightPassFSItem();
                categoryItem.setTitle(item.getName());
                categoryItem.setOriginalItem(item);
                categoryItem.setItemViewType(3);
                temp.add(categoryItem);
            }
        } else if (items.get(0) instanceof SolrProgramDoc) {
            for (SolrProgramDoc item : (List<SolrProgramDoc>) items) {
                FightPassFSItem programDoc = new FightPassFSItem();
                programDoc.setTitle(item.getName());
                programDoc.setSubTitle(item.getProgramCode());
                programDoc.setImage(item.getImage());
                programDoc.setOriginalItem(item);
                programDoc.setItemViewType(4);
                programDoc.setHeaderNameLocalizationKey("nl.p.fightpassfeaturesshows" +
                        ".newthisweek");
                temp.add(programDoc);
            }
        }
        return temp;
    }

    @Override
    public List<BaseFightPassItem> getItems() {
        // Category rows first, then program rows; either may still be null.
        return IBaseFightPassPresenter.join(items, programItems);
    }
}
