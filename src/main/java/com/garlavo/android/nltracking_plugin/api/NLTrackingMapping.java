/*
 * Declares the page names sent for each TV fragment class by registering them with
 * NLTrackingHelper, and sets which of them report as tracking-enabled. Every entry gets page type
 * PAGE from register and an empty pageDetail, so TrackingParamItem never adds page_detail for
 * them. Because register keeps the first entry per class, listing a class twice here would leave
 * the later line with no effect.
 */
package com.garlavo.android.nltracking_plugin.api;

import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.IapBindFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.PackageFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.StatsFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.TVAppInfoFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail.DetailMasterVideoFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fighters.FighterProfileFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fighters.FightersAZFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fighters.FightersRankingsFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fighters.FightersWeightClassFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass.CategoryDetailFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass.FightPassLiveEventFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass.LatestFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass.LibraryFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass.MyVideoFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass.OriginalFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass.ShowFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.schedule.SchedulePastEventsFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.schedule.ScheduleUpcomingEventsFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.search.SearchAllResultsFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.search.SearchFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.search.SearchViewAllFirstPageFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.AccountOrderHistoryFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.ForgotPasswordFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.RegisterFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.SettingEditFavouriteFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.SettingFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.SignInFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.viewall.FightPassViewAllMasterFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.viewall.ViewAllFilterFragment;

/**
 * Holds no state; its only role is the static init that NLTrackingHelperInit calls.
 */
public final class NLTrackingMapping
{

    /**
     * Registers 29 fragment classes with one call each. Order matters only if a class repeats,
     * since the first call wins. The second argument becomes the page name and the third the
     * sub-page name, as TrackingParamItem passes them to NLTrackingPageParams and setSubPageName.
     */
    public static void init()
    {

        // Registered with tracking disabled, so isTrackingEnabled reports false for this class,
        // though track still sends events for it when called.
        NLTrackingHelper.register(DetailMasterVideoFragment.class, "VIDEO DETAIL", "VIDEO_DETAIL", "", false);
        NLTrackingHelper.register(FighterProfileFragment.class, "FIGHTER PROFILE", "FIGHTER PROFILE", "", false);
        // The three fighters screens share page name FIGHTERS, so their events carry the same page
        // name and are told apart only by sub-page.
        NLTrackingHelper.register(FightersAZFragment.class, "FIGHTERS", "A-Z", "", false);
        NLTrackingHelper.register(FightersRankingsFragment.class, "FIGHTERS", "RANKING", "", false);
        NLTrackingHelper.register(FightersWeightClassFragment.class, "FIGHTERS", "WEIGHT_CLASS", "", false);
        NLTrackingHelper.register(CategoryDetailFragment.class, "FIGHTPASS CATEGORY DETAIL", "CATEGORY_DETAIL", "", false);
        // Six fightpass tabs share page name FIGHTPASS, and the sub-page string is what separates
        // them in the sent events.
        NLTrackingHelper.register(FightPassLiveEventFragment.class, "FIGHTPASS", "LIVE_EVENTS", "", false);
        NLTrackingHelper.register(LatestFragment.class, "FIGHTPASS", "THE_LATEST", "", false);
        NLTrackingHelper.register(LibraryFragment.class, "FIGHTPASS", "FIGHT_LIBRARY", "", false);
        NLTrackingHelper.register(MyVideoFragment.class, "FIGHTPASS", "MY_VIDEOS", "", false);
        NLTrackingHelper.register(OriginalFragment.class, "FIGHTPASS", "ORIGINALS", "", false);
        NLTrackingHelper.register(ShowFragment.class, "FIGHTPASS", "SHOWS", "", false);
        NLTrackingHelper.register(IapBindFragment.class, "IAP BIND", "IAP_BIND", "", false);
        NLTrackingHelper.register(PackageFragment.class, "PACKAGE", "PACKAGE", "", false);
        // The two schedule screens are the only entries registered with tracking enabled, so
        // isTrackingEnabled returns true for just these classes.
        NLTrackingHelper.register(SchedulePastEventsFragment.class, "SCHEDULE", "PAST_EVENTS", "", true);
        NLTrackingHelper.register(ScheduleUpcomingEventsFragment.class, "SCHEDULE", "UPCOMING_EVENTS", "", true);
        NLTrackingHelper.register(SearchAllResultsFragment.class, "SEARCH VIEW ALL", "SEARCH_VIEW_ALL", "", false);
        // Search screens use three distinct page names, SEARCH, SEARCH VIEW ALL and SEARCH RESULT,
        // rather than one page with sub-pages.
        NLTrackingHelper.register(SearchFragment.class, "SEARCH", "SEARCH", "", false);
        NLTrackingHelper.register(SearchViewAllFirstPageFragment.class, "SEARCH RESULT", "SEARCH_RESULT", "", false);
        NLTrackingHelper.register(AccountOrderHistoryFragment.class, "ORDER HISTORY", "ORDER_HISTORY", "", false);
        NLTrackingHelper.register(ForgotPasswordFragment.class, "FORGOT PASSWORD", "FORGOT_PASSWORD", "", false);
        NLTrackingHelper.register(RegisterFragment.class, "REGISTER", "REGISTER", "", false);
        NLTrackingHelper.register(SettingEditFavouriteFragment.class, "EDIT FAVORITE", "EDIT_FAVORITE", "", false);
        NLTrackingHelper.register(SettingFragment.class, "SETTINGS", "SETTINGS", "", false);
        NLTrackingHelper.register(SignInFragment.class, "LOGIN", "LOGIN", "", false);
        // StatsFragment reuses page name VIDEO DETAIL, the same as DetailMasterVideoFragment, with
        // sub-page STATS distinguishing it.
        NLTrackingHelper.register(StatsFragment.class, "VIDEO DETAIL", "STATS", "", false);
        NLTrackingHelper.register(TVAppInfoFragment.class, "APP INFO", "APP_INFO", "", false);
        // The two view-all screens each have their own page name rather than a shared one.
        NLTrackingHelper.register(FightPassViewAllMasterFragment.class, "FIGHTPASS VIEW ALL", "VIEW_ALL", "", false);
        NLTrackingHelper.register(ViewAllFilterFragment.class, "VIEW ALL FILTER", "VIEW_ALL_FILTER", "", false);
    }
}
