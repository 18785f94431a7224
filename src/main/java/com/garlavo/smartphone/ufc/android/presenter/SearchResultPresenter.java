package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.SolrCategoryDoc;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.bean.SolrResult;
import com.garlavo.app.core.dao.SolrDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.SearchResultView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SearchResultPresenter extends BasePresenter implements IBaseFightPassPresenter {

    SearchResultView view;

    private SolrDAO solrDao;
    private List<FightPassLibraryItem> collections;
    ArrayList<FightPassLibraryItem> fighters;
    List<FightPassLibraryItem> events;
    List<FightPassLibraryItem> videos;
    List<FightPassLibraryItem> bouts;

    /**
     * Every request callback decrements this count, even after destroy, so it stays in step with
     * requests still in flight.
     */
    int pendingRequests;

    public interface OnFightersCountLoadedCallback {
    }

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

    // searches Solr for the collections and shows of the given categories
    void searchCategories(ArrayList<String> seoNames) {
        // A null or empty list returns before any request is sent, and the pending count is left
        // as it is.
        if (seoNames == null || seoNames.isEmpty()) {
            return;
        }

        // Empty entries are skipped. The separator is already URL-encoded, so ["a","b"] gives
        // "(catId:a)%20OR%20(catId:b)".
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < seoNames.size(); i++) {
            String cat = seoNames.get(i);
            if (!TextUtils.isEmpty(cat)) {
                query.append("(catId:");
                query.append(cat);
                query.append(")");
                if (i != seoNames.size() - 1) {
                    query.append("%20OR%20");
                }
            }
        }

        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();

        params.put("catIds", query.toString());

        String url = ConfigurationManager.NLConfigurations.getFormattedUrl("nl.feed.solr.search", "collectionAndShowsList", params);
        BaseRequestListener<SolrResult.SolrCategoryResult> l = new BaseRequestListener<SolrResult.SolrCategoryResult>() {
            @Override
            public void onSuccess(SolrResult.SolrCategoryResult response) {
                // The count drops before the view check, so late replies are still counted.
                pendingRequests--;
                if (view == null) {
                    return;
                }

                if (response == null || response.getResponse() == null) {
                    view.showError(null);
                    return;
                }

                List<SolrCategoryDoc> categoryDocs = response.getResponse().getDocs();
                // A null or empty result keeps the previous collections and reports an error with
                // no exception.
                if (categoryDocs == null || categoryDocs.isEmpty()) {
                    view.showError(null);
                    return;
                }

                collections = convertToItems(categoryDocs, 8);
                view.showSearchEmpty();
            }

            @Override
            public void onError(VolleyError error) {
                pendingRequests--;
                if (view == null) {
                    return;
                }

                view.showError(error);
            }

            @Override
            public void onErrorMessage(String cachedKeyName) {
                pendingRequests--;
                if (view == null) {
                    return;
                }

                view.showContent();
            }
        };

        solrDao.searchCategories(url, l);
    }


    /**
     * The element type of the list must match dataType: 8 expects SolrCategoryDoc, 9, 3 and 2
     * expect SolrProgramDoc, and 6 expects IFighter. A mismatch throws ClassCastException when an
     * element is read. Any other code returns an empty list.
     */
    @SuppressWarnings("unchecked")
    final List<FightPassLibraryItem> convertToItems(List<?> programs, int dataType) {
        List<FightPassLibraryItem> result = new ArrayList<>();

        String header;

        switch (dataType) {
            case 8:
                List<SolrCategoryDoc> collections = (List<SolrCategoryDoc>) programs;
                int collectionSize = collections.size();
                int collectionType = 1;

                for (int i = 0; i < collectionSize; i++) {
                    SolrCategoryDoc doc = collections.get(i);
                    FightPassLibraryItem item = new FightPassLibraryItem();
                    // Collections and videos or bouts use view type 1, events use 4, and fighters
                    // use 5.
                    item.setItemViewType(collectionType);
                    item.setHeaderName(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.collections.features.shows"));
                    item.setTitle(doc.getName());

                    item.setOriginalItem(doc);
                    item.setDataType(dataType);
                    result.add(item);
                }
                break;

            case 9:
            case 3:
                List<SolrProgramDoc> program = (List<SolrProgramDoc>) programs;

                int programType = 1;

                int size = program.size();
                for (int i = 0; i < size; i++) {
                    SolrProgramDoc doc = program.get(i);

                    FightPassLibraryItem item = new FightPassLibraryItem();
                    item.setItemViewType(programType);
                    item.setTitle(doc.getName());
                    item.setSubTitle(doc.getProgramCode());
                    item.setImage(doc.getImage());
                    item.setOriginalItem(doc);
                    item.setDataType(dataType);

                    // Bouts and videos share this loop and differ only in their localized header.
                    if (dataType == 3) {
                        header = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.bouts");
                        item.setHeaderName(header);
                    } else {
                        header = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.videos");
                        item.setHeaderName(header);
                    }

                    result.add(item);
                }
                break;

            case 2:
                List<SolrProgramDoc> event = (List<SolrProgramDoc>) programs;
                int size2 = event.size();

                int type = 4;

                for (int i = 0; i < size2; i++) {
                    SolrProgramDoc doc = event.get(i);

                    FightPassLibraryItem item = new FightPassLibraryItem();
                    item.setItemViewType(type);
                    item.setTitle(doc.getName());
                    item.setSubTitle(doc.getProgramCode());
                    item.setImage(doc.getImage());
                    item.setOriginalItem(doc);
                    item.setDataType(dataType);

                    header = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.events");
                    item.setHeaderName(header);
                    result.add(item);
                }
                break;

            case 6:
                List<IFighter> fighter = (List<IFighter>) programs;
                int size3 = fighter.size();
                int type3 = 5;

                for (int i = 0; i < size3; i++) {
                    IFighter solrFighterDoc = fighter.get(i);

                    // Fighter items carry only the original object, data type, view type and
                    // header. They get no title, subtitle or image.
                    FightPassLibraryItem item = new FightPassLibraryItem();
                    item.setOriginalItem(solrFighterDoc);
                    item.setDataType(dataType);
                    item.setItemViewType(type3);
                    header = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.fighters");
                    item.setHeaderName(header);

                    result.add(item);
                }
                break;
        }

        return result;
    }

    @Override
    public List<BaseFightPassItem> getItems() {
        return IBaseFightPassPresenter.join(collections, fighters, events, videos, bouts);
    }
}
