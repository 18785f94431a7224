/*
 * Builds the Fight Pass tab list for a passive view: a fixed Latest tab, one tab per sub category
 * of an optional category, a live-channel tab if configured, then My Queue, Favorites and View
 * History. When no seo name is given, loadTabs builds the list at once. Otherwise it sends a
 * request, and MasterTabsListener passes the response's sub categories to buildTabs and shows the
 * result. Fixed tabs take their titles from localization keys, while category tabs use the
 * category name as it is.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import android.text.TextUtils;

import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassTabs;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassMasterView;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FightPassMasterPresenter extends BasePresenter {

    FightPassMasterView view;

    public FightPassMasterPresenter(FightPassMasterView view) {
        this.view = view;
    }

    /**
     * Shows the tabs: the fixed ones, plus one per sub category of the given category when there
     * is one.
     */
    public void loadTabs(String seoName) {
        // Without a name no request is sent, and the view gets only the fixed tabs straight away.
        if (TextUtils.isEmpty(seoName)) {
            view.showTabs(buildTabs(null));
            return;
        }
        MasterTabsListener listener = new MasterTabsListener();
        listener.presenter = this;
        new VideosDAO().getCategoryPrograms(new NLSSeoCategoryProgramsRequest(seoName), listener);
    }

    /**
     * Example with sub categories [A, B with id 1058, C] and the channel enabled: after B the list
     * is [Latest, A, B], so the position is 3 and the result is Latest, A, B, channel, C, My
     * Queue, Favorites, View History. Without that id the channel goes to slot 1, right after
     * Latest.
     */
    @NotNull public final List<FightPassTabs> buildTabs(List<NLSCategory> subCategories) {
        int fightpassChannelPos = 1;

        List<FightPassTabs> items = new ArrayList<>();
        final FightPassTabs theLatestTab = localizedTab("FIGHTPASS-LATEST", "nl.p.fightpass.thelatest");
        items.add(theLatestTab);

        if (subCategories != null) {
            for (int i = 0; i < subCategories.size(); i++) {
                NLSCategory category = subCategories.get(i);
                // Null entries are skipped and take no slot.
                if (category == null) {
                    continue;
                }
                items.add(categoryTab(category));

                // The channel tab goes right after this category.
                if ("1058".equals(category.getId())) {
                    // This category was just added as the last tab, so items.size() is the slot
                    // after it.
                    fightpassChannelPos = items.size();
                }
            }
        }

        // The flag is read from configuration on each call; inserting at the saved index pushes
        // any later category tabs one place to the right.
        if (ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("enableFPChannel"))) {
            items.add(fightpassChannelPos, localizedTab("FIGHT-PASS-24-7", "nl.p.fightpass.livechannel"));
        }

        final FightPassTabs myQueueTab = localizedTab("MY_QUEUE", "nl.p.fightpass.myqueue");
        items.add(myQueueTab);

        final FightPassTabs favoriteTab = localizedTab("FAVORITE", "nl.p.fightpass.favorites");
        items.add(favoriteTab);

        final FightPassTabs viewHistoryTab = localizedTab("VIEW_HISTORY", "nl.p.fightpass.viewhistory");
        items.add(viewHistoryTab);

        return items;
    }

    /**
     * Returns null for null input, though buildTabs already skips null categories before calling
     * it.
     */
    private FightPassTabs categoryTab(NLSCategory category) {
        if (category == null) {
            return null;
        }
        return plainTab(category.getSeoName(), category.getName());
    }

    /**
     * The title is resolved from localization now, and the key is also kept on the tab.
     */
    private FightPassTabs localizedTab(String seoName, String localizedKey) {
        FightPassTabs tab = new FightPassTabs();
        tab.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString(localizedKey));
        tab.setSeoName(seoName);
        tab.setTitleLocalizationKey(localizedKey);
        return tab;
    }

    private FightPassTabs plainTab(String seoName, String title) {
        FightPassTabs tabs = new FightPassTabs();
        tabs.setTitle(title);
        tabs.setSeoName(seoName);
        return tabs;
    }

    @Override public void destroy() {
        view = null;
        super.destroy();
    }
}
