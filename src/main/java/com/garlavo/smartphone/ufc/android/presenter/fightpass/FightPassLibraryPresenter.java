/*
 * Collects the Fight Pass library sections into one list of FightPassLibraryItem rows for a
 * passive view. Requests are sent through VideosDAO, each with one of the listener classes in this
 * package or with the anonymous listener in loadCategory. Each successful response runs through
 * toItems, is stored in its section field here, and then the view is told to refresh. The
 * listeners read view, pendingRequests and the section fields directly, which is why these are
 * package-private. getItems later merges the sections in a fixed order, and once destroy clears
 * view, each callback returns early without calling the view.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.presenter.IBaseFightPassPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassLibraryView;

import java.util.ArrayList;
import java.util.List;

public class FightPassLibraryPresenter extends BasePresenter implements IBaseFightPassPresenter {

    /**
     * Package-private and null after destroy; every callback checks it before calling the view, so
     * responses that arrive late are dropped.
     */
    FightPassLibraryView view;

    /**
     * Per-section results, each null until its request succeeds and replaced whole on each
     * success; the league list is filled by loadCategory, the others by the listener classes.
     */
    private List<FightPassLibraryItem> leagueItems;
    List<FightPassLibraryItem> eventRelayItems;
    List<FightPassLibraryItem> boutItems;
    List<FightPassLibraryItem> recommendedItems;
    List<FightPassLibraryItem> topFighterItems;

    private VideosDAO videosDao = new VideosDAO();
    /**
     * Decremented by the library listeners when a response arrives, before the view check, so it
     * still counts down after destroy.
     */
    int pendingRequests;

    @Override public void destroy() {
        view = null;
        super.destroy();
    }

    /**
     * Fetches a category by seo name and turns its sub categories into league items; a null or
     * empty name sends no request, so no callback follows. SubCategoryListener calls this with the
     * first sub category's seo name.
     */
    void loadCategory(String seoName) {
        if (TextUtils.isEmpty(seoName)) {
            return;
        }

        NLSSeoCategoryProgramsRequest request = new NLSSeoCategoryProgramsRequest(seoName);
        BaseRequestListener<NLSCategoryProgramsResponse> listener = new BaseRequestListener<NLSCategoryProgramsResponse>() {
            @Override public void onSuccess(NLSCategoryProgramsResponse response) {
                pendingRequests--;
                if (view == null) {
                    return;
                }
                // A response without sub categories is shown as an error with no exception, while
                // an empty list still succeeds and leaves an empty league section.
                if (response != null && response.getSubCategories() != null) {
                    List<NLSCategory> results = response.getSubCategories();
                    leagueItems = toItems(results, 1);

                    view.showLibraryPrograms();
                } else {
                    view.showError(null);
                }
            }

            @Override public void onError(VolleyError e) {
                pendingRequests--;

                if (view == null) {
                    return;
                }
                view.showError(e);
            }

            // A string failure is not shown as an error; the view is asked to show its content
            // instead.
            @Override public void onFailure(String e) {
                pendingRequests--;
                if (view == null) {
                    return;
                }
                view.showContent();
            }
        };

        videosDao.getCategoryPrograms(request, listener);
    }

    /**
     * Transform raw data into homogeneous items.
     *
     * @param data     raw data.
     * @param dataType type of raw data.
     * @return the items built from the data.
     */
    final List<FightPassLibraryItem> toItems(List<?> data, int dataType) {
        // Each input element becomes one item, and the cast in each case must match dataType or a
        // ClassCastException is thrown. A dataType with no case, such as 5, returns an empty list.
        final List<FightPassLibraryItem> items = new ArrayList<>();
        switch (dataType) {
            // Recommended programs get title, program code as subtitle and image, with view type
            // 4.
            case 4:
                FightPassLibraryItem item;
                for (int i = 0, size = data.size(); i < size; i++) {
                    NLSProgram program = (NLSProgram) data.get(i);
                    item = new FightPassLibraryItem();
                    item.setTitle(program.getName());
                    item.setSubTitle(program.getProgramCode());
                    item.setImage(program.getImage());
                    item.setOriginalItem(program);
                    item.setDataType(dataType);
                    item.setItemViewType(4);
                    item.setHeaderNameLocalizationKey("nl.p.fightpassfightlibrary.recommended");
                    items.add(item);
                }
                break;
            // Leagues keep only the category name, as subtitle, with view type 1; no title or
            // image is set.
            case 1:
                FightPassLibraryItem item1;
                for (int i = 0, size = data.size(); i < size; i++) {
                    NLSCategory category = (NLSCategory) data.get(i);
                    item1 = new FightPassLibraryItem();
                    item1.setItemViewType(1);
                    item1.setHeaderNameLocalizationKey("nl.p.fightpassfightlibrary.leagues");
                    item1.setSubTitle(category.getName());
                    item1.setOriginalItem(category);
                    item1.setDataType(1);
                    items.add(item1);
                }
                break;
            // Event relays (2) and bouts (3) share view type 4 and differ only in header key; the
            // stored dataType keeps the two apart.
            case 2:
            case 3: // The data of Event Relays and bouts are all SolrProgramDoc.
                FightPassLibraryItem item2;
                for (int i = 0, size = data.size(); i < size; i++) {
                    // The data of Event Relays and bouts are all SolrProgramDoc.
                    SolrProgramDoc doc = (SolrProgramDoc) data.get(i);
                    item2 = new FightPassLibraryItem();
                    item2.setItemViewType(4);
                    item2.setTitle(doc.getName());
                    item2.setSubTitle(doc.getProgramCode());
                    item2.setImage(doc.getImage());
                    item2.setOriginalItem(doc);
                    item2.setDataType(dataType);

                    if (dataType == 2) {
                        item2.setHeaderNameLocalizationKey("nl.p.fightpassfightlibrary.eventrelays");
                    } else {
                        item2.setHeaderNameLocalizationKey("nl.p.fightpassfightlibrary.bouts");
                    }
                    items.add(item2);
                }
                break;
            // Top fighters store only the original fighter, dataType 6 and view type 5; no title,
            // subtitle or image is copied.
            case 6:
                for (int i = 0, size = data.size(); i < size; i++) {
                    IFighter fighter = (IFighter) data.get(i);

                    FightPassLibraryItem item3 = new FightPassLibraryItem();
                    item3.setOriginalItem(fighter);
                    item3.setDataType(6);
                    item3.setItemViewType(5);
                    item3.setHeaderNameLocalizationKey("nl.p.fightpassfightlibrary.topfighters");
                    items.add(item3);
                }
                break;
        }
        return items;
    }

    /**
     * Merges the sections in the order leagues, event relays, bouts, recommended, top fighters; a
     * section not loaded yet is still null when passed to join.
     */
    @Override
    public List<BaseFightPassItem> getItems() {
        return IBaseFightPassPresenter.join(leagueItems, eventRelayItems, boutItems, recommendedItems, topFighterItems);
    }
}
