/*
 * Builds the section's tabbed pager. onViewCreated sets up a ViewPager with its tab strip, covers
 * it with a loading overlay and asks a FightPassMasterPresenter for the tabs, passing the menu's
 * seo name when the menu argument is a DynamicMenu. The presenter answers with showTabs, or with
 * showContent when only the fixed tabs can be built. showTabs maps each tab's seo name to a page
 * fragment and selects the deep-linked one. Back presses go to the current page first. Two nested
 * interfaces define how the section's pages reach their host.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassTabs;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassMasterPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.BasePrimaryFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassMasterView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.UFCTabLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DefaultFragmentPagerAdapter;
import com.garlavo.smartphone.ufc.android.util.PageUtil;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The subscription-video section for a viewer with access: one tab per page (the latest, the
 * section's categories, my queue, favourites, view history). The tabs come from the sub
 * categories of the category named by the menu's "seoName".
 */
public class FightPassMasterFragment extends BasePrimaryFragment implements FightPassMasterView {

    /**
     * Argument keys written only by newInstance; either value may be absent, which the readers
     * below allow.
     */
    private static final String ARG_TAB = "com.garlavo.intent.extra.EXTRA_KEY_SELECTED_TAB";
    private static final String ARG_MENU = "com.garlavo.framework.intent.extra.MENU";

    private FightPassMasterPresenter presenter;
    private DefaultFragmentPagerAdapter<BaseTabFragment> pagerAdapter;
    private ViewPager viewPager;
    private LoadingViewHelper loadingHelper;

    /**
     * @param selectedTab the seo name of the tab to open first (from a deep link), or null
     * @param menu        the menu item that opened the section
     */
    public static FightPassMasterFragment newInstance(String selectedTab, Serializable menu) {
        FightPassMasterFragment fragment = new FightPassMasterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAB, selectedTab);
        args.putSerializable(ARG_MENU, menu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fight_pass_master;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = findView(R.id.fight_pass_master_view_pager);
        // The child fragment manager ties the tab pages' lifecycle to this fragment.
        pagerAdapter = new DefaultFragmentPagerAdapter<>(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        UFCTabLayout tabLayout = findView(R.id.fight_pass_master_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The overlay stays until showTabs or showError replaces it.
        loadingHelper = new LoadingViewHelper(this, R.id.fight_pass_master_view_pager);
        loadingHelper.showLoading();

        presenter = new FightPassMasterPresenter(this);
        Serializable menu = getArguments() == null ? null : getArguments().getSerializable(ARG_MENU);
        // A menu of another type, or none at all, sends a null seo name to the presenter.
        presenter.loadTabs(menu instanceof DynamicMenu ? ((DynamicMenu) menu).getProperty("seoName") : null);
    }

    @Override
    public void showTabs(@NotNull List<FightPassTabs> items) {
        // pagerAdapter is null until onViewCreated, so a result arriving earlier is dropped.
        if (pagerAdapter == null) {
            return;
        }
        loadingHelper.showContent();
        String selectedTab = getArguments() == null ? null : getArguments().getString(ARG_TAB);
        int selected = 0;
        for (FightPassTabs tab : items) {
            BaseTabFragment fragment = createTabFragment(tab.getSeoName());
            if (fragment == null) {
                continue;
            }
            if (tab.getSeoName() != null && tab.getSeoName().equals(selectedTab)) {
                // The count before addFragment is the index the tab is about to take, so skipped
                // tabs don't shift it. Example: tabs with seo names null, FIGHTPASS-LATEST and
                // some-playlist, with some-playlist selected: the null one is skipped, the latest
                // lands at 0 and the match at 1. With no match the first page stays selected.
                selected = pagerAdapter.getCount();
            }
            pagerAdapter.addFragment(fragment, tab.getTitle());
        }
        pagerAdapter.notifyDataSetChanged();
        // Selection comes after notifyDataSetChanged so the pager already knows the new pages.
        viewPager.setCurrentItem(selected);
    }

    private static BaseTabFragment createTabFragment(String seoName) {
        // Only a null seo name yields no page; every name without its own case becomes a playlist
        // page.
        if (seoName == null) {
            return null;
        }
        switch (seoName) {
            case "FIGHTPASS-LATEST":
                return FightPassLatestFragment.newInstance();
            case "FIGHT-PASS-24-7":
                return FightPassChannelFragment.newInstance();
            case "MY_QUEUE":
                // The number picks the personal list: 1 for the queue, 2 for favourites, 3 for
                // history, as the case labels pair them.
                return FightPassPersonalizationFragment.newInstance(1);
            case "FAVORITE":
                return FightPassPersonalizationFragment.newInstance(2);
            case "VIEW_HISTORY":
                return FightPassPersonalizationFragment.newInstance(3);
            case "features-and-shows":
                return FightPassFSFragment.newInstance();
            default:
                return FightPassPlaylistFragment.newInstance(seoName, null);
        }
    }

    @Override
    public void showError(VolleyError error) {
        if (loadingHelper != null) {
            loadingHelper.showError(error);
        }
    }

    @Override
    public void showContent() {
        // No sub categories could be read: the fixed tabs still show.
        showTabs(presenter.buildTabs(null));
    }

    @Override
    public boolean onBackPressed() {
        if (pagerAdapter != null && viewPager != null) {
            // The current page gets the first chance to consume the press; only if it declines
            // does the default handling run.
            BaseTabFragment current = pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (current != null && current.onBackPressed()) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // The presenter was built with this fragment as its view, so it is stopped with the
            // view.
            presenter.destroy();
        }
        super.onDestroyView();
    }

    /**
     * What the section's pages ask of their host (an activity): open a program's detail page,
     * play, or sign in. Hosts answer the forms they know; the others lead to the same screens.
     */
    public interface FragmentCallback {

        /**
         * The default casts this to Context, so a host that is not a Context must override every
         * method whose default chain reaches here, including playPlaylist.
         */
        default void onProgramClicked(NLSProgram program, PlayListManager.PlayListType type, ArrayList<NLSProgram> list) {
            PageUtil.openProgramDetail((Context) this, program, type, list);
        }

        /**
         * Also reached from the one-argument onProgramClicked, openProgram and both playProgram
         * forms; it too needs the host to be a Context unless overridden.
         */
        default void onProgramClicked(NLSProgram program, PlayListManager.PlayListType type) {
            PageUtil.openProgramDetail((Context) this, program, type);
        }

        /**
         * Reached from onSolrProgramClicked, openSolrProgram and openProgramInPlayList; casts this
         * to Context like the forms above.
         */
        default void onSearchDocClicked(SolrProgramDoc doc, PlayListManager.PlayListType type, ArrayList<String> ids) {
            PageUtil.openProgramDetail((Context) this, doc, type, ids);
        }

        /**
         * The one-argument forms funnel into the two-argument form with a null list type, so
         * overriding that form changes all of them at once.
         */
        default void onProgramClicked(NLSProgram program) {
            onProgramClicked(program, null);
        }

        default void onSolrProgramClicked(SolrProgramDoc doc) {
            onSearchDocClicked(doc, null, null);
        }

        /**
         * openProgram and playProgram share the same default chain, so by default opening and
         * playing a program both lead to its detail page.
         */
        default void openProgram(NLSProgram program) {
            onProgramClicked(program);
        }

        default void openSolrProgram(SolrProgramDoc doc) {
            onSolrProgramClicked(doc);
        }

        default void openProgramInPlayList(SolrProgramDoc doc, PlayListManager.PlayListType type, ArrayList<String> ids) {
            onSearchDocClicked(doc, type, ids);
        }

        default void playProgram(NLSProgram program) {
            onProgramClicked(program);
        }

        default void playProgram(NLSProgram program, PlayListManager.PlayListType type) {
            onProgramClicked(program, type);
        }

        default void playPlaylist(NLSProgram program, PlayListManager.PlayListType type, ArrayList<NLSProgram> list) {
            onProgramClicked(program, type, list);
        }

        /**
         * Casts this to Activity, so this default only works for an Activity host; showLogin
         * routes here.
         */
        default void showSignIn() {
            PageUtil.openAccount((Activity) this);
        }

        default void showLogin() {
            showSignIn();
        }
    }

    /**
     * The detail requests of the section's own screens (category, playlist, collection, view all).
     */
    public interface FightPassDetailRequestCallback {

        /**
         * No defaults here: an implementor must answer all three forms, two for service programs
         * and one for search documents with their ids.
         */
        void openProgram(NLSProgram program, PlayListManager.PlayListType type, ArrayList<NLSProgram> list);

        void openProgram(NLSProgram program, PlayListManager.PlayListType type);

        void openProgram(SolrProgramDoc program, PlayListManager.PlayListType type, ArrayList<String> list);
    }
}
