/*
 * Runs a five-section search for one query (fighters, events, collections, bouts, videos) and
 * keeps each section's rows for the view. Each search increments pendingRequests and each of its
 * reply paths decrements it, so isLoadFinished turns true once all five have answered. The
 * collections search counts once across its two chained requests. Replies turn raw documents into
 * FightPassLibraryItem rows tagged with a data type through convertToItems, store them in the
 * section's field, then prompt the view. The view, the lists and the count are package-visible, so
 * the separate listener classes in this package can share them.
 */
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
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.bean.fightpass.PlaylistSiblingCatItem;
import com.garlavo.smartphone.ufc.android.request.FighterDocsRequest;
import com.garlavo.smartphone.ufc.android.request.SearchCollectionsRequest;
import com.garlavo.smartphone.ufc.android.util.FightPassUtil;
import com.garlavo.smartphone.ufc.android.util.SolrUtil;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.SearchResultView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SearchResultPresenter extends BasePresenter implements IBaseFightPassPresenter {

    /**
     * Null after destroy. Every reply path checks it before calling the view.
     */
    SearchResultView view;

    private SolrDAO solrDao;
    /**
     * Each section list stays null until its search returns at least one row. A later failed
     * search leaves the earlier list in place.
     */
    private List<FightPassLibraryItem> collections;
    ArrayList<FightPassLibraryItem> fighters;
    List<FightPassLibraryItem> events;
    List<FightPassLibraryItem> videos;
    List<FightPassLibraryItem> bouts;

    /**
     * Outstanding section requests: plus one per request sent, minus one on each reply path, zero
     * when idle.
     */
    int pendingRequests;

    public interface OnFightersCountLoadedCallback {
    }

    public SearchResultPresenter(SearchResultView view) {
        this.view = view;
        this.solrDao = new SolrDAO();
    }

    /**
     * Starts the five section searches at once (fighters, events, collections, bouts, videos);
     * each reports to the view on its own and the load is finished once none is pending. The
     * fighters-count callback declares nothing to call and is not used.
     */
    public void search(String query, OnFightersCountLoadedCallback callback) {
        // An empty or null query starts nothing, so the count and the lists keep their earlier
        // values. A second search before the first finishes adds five more to the count, and
        // replies from both overwrite the same lists.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        loadFighters(query);
        // Events ask for 6 rows, while bouts (type 3) and videos (type 9) below ask for 3 each.
        loadSearchResults(query, 2, 6);
        loadCollections(query);
        loadSearchResults(query, 3, 3);
        loadSearchResults(query, 9, 3);
    }

    public boolean isLoadFinished() {
        return pendingRequests == 0;
    }

    public boolean hasResults() {
        // Null sections count as empty, so this is true only if some section holds at least one
        // row.
        return !isEmpty(collections) || !isEmpty(fighters) || !isEmpty(events) || !isEmpty(videos) || !isEmpty(bouts);
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public ArrayList<FightPassLibraryItem> getFighterList() {
        return fighters;
    }

    /** The rows of one section by its data type (8 collections, 6 fighters, 2 events, 9 videos, 3 bouts). */
    public List<FightPassLibraryItem> getItemsByType(int dataType) {
        switch (dataType) {
            case 8:
                return collections;
            case 6:
                return fighters;
            case 2:
                return events;
            case 9:
                return videos;
            case 3:
                return bouts;
        }
        // Any other type, for example 1, gets null.
        return null;
    }

    /** Events show as one horizontal list. */
    public List<FightPassLibraryItem> getHorizontalListItems() {
        return events;
    }

    /** The playlist-style collections found, as the siblings a chosen playlist opens among. */
    public ArrayList<PlaylistSiblingCatItem> getPlaylistSiblings() {
        ArrayList<PlaylistSiblingCatItem> siblings = new ArrayList<>();
        if (collections != null) {
            for (FightPassLibraryItem item : collections) {
                // Collections is filled only by convertToItems with type 8, so every original item
                // here is a SolrCategoryDoc.
                SolrCategoryDoc doc = (SolrCategoryDoc) item.getOriginalItem();
                if (FightPassUtil.isPlaylistStyle(doc.getStyle())) {
                    siblings.add(new PlaylistSiblingCatItem(doc.getName(), doc.getSeoName()));
                }
            }
        }
        return siblings;
    }

    // type: 2 = events, 3 = bouts, 9 = videos
    private void loadSearchResults(String query, final int type, int rows) {
        BaseRequestListener<SolrResult.SolrProgramResult> l = new SectionListener<SolrResult.SolrProgramResult>() {
            @Override
            public void onSuccess(SolrResult.SolrProgramResult response) {
                // A null response, a missing body and an empty document list all go to
                // onError(null). The request then counts as done once and the view gets
                // showError(null).
                List<SolrProgramDoc> docs = response == null || response.getResponse() == null ? null : response.getResponse().getDocs();
                if (docs == null || docs.isEmpty()) {
                    onError(null);
                    return;
                }
                // Decremented only on this path, since onError already decrements for the empty
                // case. Each reply thus counts exactly once.
                pendingRequests--;
                // Each section reports through its own view call.
                List<FightPassLibraryItem> items = convertToItems(docs, type);
                if (type == 2) {
                    events = items;
                    if (view != null) {
                        view.hideSearchLoading();
                    }
                } else if (type == 3) {
                    bouts = items;
                    if (view != null) {
                        view.showSearchResults();
                    }
                } else {
                    videos = items;
                    if (view != null) {
                        view.showSearchResults();
                    }
                }
            }
        };
        // Type picks the Solr search name: 2 gives events, 3 gives commonSearchBouts, and anything
        // else gives commonSearchVideos.
        String name = type == 2 ? "events" : type == 3 ? "commonSearchBouts" : "commonSearchVideos";
        solrDao.searchPrograms(SolrUtil.buildSearchUrl(name, rows, 0, null, null, query), l);
        pendingRequests++;
    }

    /** A section's search reply: a failed (or, by onError(null), empty) one counts as done and tells the view. */
    private abstract class SectionListener<T> extends BaseRequestListener<T> {
        @Override
        public void onError(VolleyError error) {
            pendingRequests--;
            if (view != null) {
                view.showError(error);
            }
        }

        @Override
        public void onErrorMessage(String cachedKeyName) {
            pendingRequests--;
            if (view != null) {
                view.showContent();
            }
        }
    }

    private void loadFighters(String query) {
        String url = ViewAllSearchResultPresenter.fighterListUrl(query, 3, 0);
        BaseRequestListener<FighterDocs> l = new SectionListener<FighterDocs>() {
            @Override
            public void onSuccess(FighterDocs response) {
                ArrayList<IFighter> list = response == null ? null : response.getFighters();
                if (list == null || list.isEmpty()) {
                    onError(null);
                    return;
                }
                pendingRequests--;
                // Copied into a new ArrayList because the fighters field is declared as ArrayList
                // while convertToItems returns a List.
                fighters = new ArrayList<>(convertToItems(list, 6));
                if (view != null) {
                    view.showSearchResults();
                }
            }
        };
        // Incremented before the request is executed. Any reply, including the empty case through
        // onError(null), brings it back down.
        pendingRequests++;
        executeRequest(new FighterDocsRequest(url, l));
    }

    /** Two steps: the ids of the matching categories, then those categories (searchCategories); counted once. */
    @SuppressWarnings("deprecation")
    private void loadCollections(String query) {
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        // The single-argument URLEncoder.encode uses the platform default charset and is
        // deprecated, hence the suppression on this method.
        params.put("query", URLEncoder.encode(query));
        String url = ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search", "collectionAndShows", params);
        BaseRequestListener<ArrayList<String>> l = new SectionListener<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> response) {
                if (response == null || response.isEmpty()) {
                    onError(null);
                    return;
                }
                // No decrement here, because the listener of searchCategories decrements when the
                // second reply arrives. That keeps the whole collections search at one count.
                searchCategories(response);
            }
        };
        pendingRequests++;
        executeRequest(new SearchCollectionsRequest(url, l));
    }

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

    // searches Solr for the collections and shows of the given categories
    void searchCategories(ArrayList<String> seoNames) {
        // An empty list sends nothing and leaves the pending count unchanged. loadCollections
        // never passes an empty one.
        if (seoNames == null || seoNames.isEmpty()) {
            return;
        }

        StringBuilder query = new StringBuilder();
        // Builds an OR filter over category ids. For example, names a and b give
        // (catId:a)%20OR%20(catId:b), with the space already percent-encoded. Blank names are left
        // out.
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
                // Decremented first on every path, before the view check, so the collections
                // search completes the count even after destroy.
                pendingRequests--;
                if (view == null) {
                    return;
                }

                if (response == null || response.getResponse() == null) {
                    view.showError(null);
                    return;
                }

                List<SolrCategoryDoc> categoryDocs = response.getResponse().getDocs();
                if (categoryDocs == null || categoryDocs.isEmpty()) {
                    view.showError(null);
                    return;
                }

                // Type 8 tags every row as a collection and gives each the same localized header.
                collections = convertToItems(categoryDocs, 8);
                view.showSearchResults();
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

                    // Bouts and videos differ only in the localization key of their header.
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

                // Events use item view type 4, unlike the 1 shared by collections, bouts and
                // videos, and the 5 for fighters.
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

                    FightPassLibraryItem item = new FightPassLibraryItem();
                    // Fighter rows get no title, subtitle or image; only the original IFighter,
                    // the data type, the view type and the header are set.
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
        // the events take one row: the horizontal list of them all (getHorizontalListItems)
        return IBaseFightPassPresenter.join(collections, fighters, isEmpty(events) ? null : events.subList(0, 1), videos, bouts);
    }
}
