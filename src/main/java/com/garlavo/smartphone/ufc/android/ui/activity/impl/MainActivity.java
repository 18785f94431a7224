/*
 * Runs the app's main screen. After creation it opens a deep-linked section or the default menu,
 * and each menu pick that shows a page goes through selectMenu or showFragment, which build the
 * page with fragmentComposite and add it with either a title or the logo. onStackChanged reads the
 * MENU argument of the top fragment and re-syncs the bottom bar, the side menu, the logo and the
 * title from it, then locks or unlocks the drawer. Search text is debounced on a Handler and sent
 * to the current SearchableView; the first search creates a PreSearchFragment. Fragment callbacks
 * for purchases, program clicks and account actions are passed on to PageUtil, the IAP manager or
 * other activities.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import androidx.fragment.app.Fragment;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.kahuna.sdk.Kahuna;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.ui.fragment.AppInfoFragment;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.engine.apprate.NLAppRate;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.DetailLoadingDialogFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.IapBindFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.PreSearchFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.PromoFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters.FightersFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassHolyMasterFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassMasterFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.latest.BaseLatestMasterFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.menu.MenuMasterFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.schedule.ScheduleMasterFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.BottomMenuView;
import com.garlavo.smartphone.ufc.android.ui.widget.MenuAdView;
import com.garlavo.smartphone.ufc.android.ui.widget.MenuImageView;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnMenuItemSelectListener;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SearchableView;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener;
import com.garlavo.smartphone.ufc.android.util.CrashlyticsUtil;
import com.garlavo.smartphone.ufc.android.util.DeepLinkUtil;
import com.garlavo.smartphone.ufc.android.util.PageUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Main screen hosting the navigation drawer, the bottom menu and the content fragments.
 */
public class MainActivity extends UFCBaseActivity implements DetailLoadingDialogFragment.FragmentCallback,
        PreSearchFragment.FragmentCallback, PromoFragment.FragmentCallback, FightersFragment.FragmentCallback,
        FightPassMasterFragment.FragmentCallback, BaseLatestMasterFragment.FragmentCallback,
        MenuMasterFragment.FragmentCallback, ScheduleMasterFragment.FragmentCallback {

    /**
     * Side-drawer menu fragment, found by id in initViews. Each path that changes the page also
     * calls setSelectedMenu on it, so the drawer highlight matches the bottom bar.
     */
    private MenuMasterFragment menuFragment;
    private DrawerLayout drawerLayout;
    private MenuImageView menuImageView;
    private BottomMenuView bottomMenuView;
    private MenuAdView menuAdView;
    private SearchView searchView;
    /**
     * Created in initViews, so it posts to the looper of the thread that runs onCreateActivity.
     * Used only to delay and cancel search runnables.
     */
    private Handler handler;
    /**
     * The single pending search. Each call to search cancels it before replacing it, so at most
     * one search waits at a time.
     */
    private Runnable searchRunnable;
    /**
     * Receives search text once a search page exists. showFragment and a collapse of the search
     * item set it back to null, so the next search builds a fresh PreSearchFragment instead of
     * feeding a page that is gone.
     */
    private SearchableView searchableView;

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        NLAppRate.onLaunch();
        CrashlyticsUtil.setUserLogin(APIManager.getDefault().isLoggedIn());
        CrashlyticsUtil.setUserInfo(APIManager.getDefault().getUser());
        // Dates use the device time zone only when the user preference is on. Otherwise
        // DateManager keeps whatever zone it already had.
        if (SharedPreferenceUtil.isLocalTimeZoneEnabled(this)) {
            DateManager.getDefault().setTimeZone(TimeZone.getDefault());
        }
        // initViews must run before initCast and the listener registration, because later
        // callbacks use the views and the handler it assigns.
        initViews();
        initCast();
        loadSplashAd();
        NotificationProxy.getKahunaTracker().setLoggedIn(APIManager.getDefault().isLoggedIn());
        // Registered here and removed in onDestroyActivity. While it is registered, updated
        // localized texts refresh the title, the bottom menu and the search hint.
        NLTextManager.getDefault().addListener(textViewListener);
    }

    private void initViews() {
        menuAdView = (MenuAdView) findViewById(R.id.main_navigation_ad);
        handler = new Handler();
        menuFragment = (MenuMasterFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Only the start-side drawer is used, because isDrawerOpen and openDrawer both pass
        // Gravity.START, so the end side is locked shut here.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        menuImageView = (MenuImageView) findViewById(R.id.main_tool_bar_menu_logo);
        bottomMenuView = (BottomMenuView) findViewById(R.id.main_bottom_bar_container);
        // Runs after bottomMenuView is assigned. Otherwise the null guard in refreshBottomMenu
        // would skip building the bar.
        refreshBottomMenu();
        NotificationProxy.getKahunaTracker().init();
        // The mini controller goes into this container. onDestroyActivity removes it with the same
        // id.
        castManager.addMiniController(this, R.id.main_bottom_view_container);
    }

    /**
     * Initializes the ChromeCast related content.
     */
    protected void initCast() {
        if (castManager.checkPlayServices(this, false)) {
            castManager.setActive(true);
        }
    }

    @Override
    public void onAccountStateChanged(boolean isLogin) {
        super.onAccountStateChanged(isLogin);
        NotificationProxy.getKahunaTracker().setLoggedIn(isLogin);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NLAppRate.onStart(this);
    }

    private void refreshBottomMenu() {
        if (bottomMenuView == null) {
            return;
        }
        bottomMenuView.setMenuSelectListener(menuSelectListener);
        DynamicMenu rootMenu = MenuManager.getInstance().getCurrentMenu();
        // The bar is rebuilt from scratch on each call, both at start and when texts update, using
        // the root menu that is current at that moment.
        bottomMenuView.setMenu(filterBottomMenus(rootMenu));
    }

    /**
     * Keeps only the root's children named kSchedule, kLatest, kFightPass or kFighters, in the
     * root's own order. For example, children [kSchedule, kNews, kFighters] give [kSchedule,
     * kFighters]. A missing root or no children gives null, while children with no match give an
     * empty list. Each child can match at most one name, so none is added twice.
     */
    private List<DynamicMenu> filterBottomMenus(DynamicMenu rootMenu) {
        List<DynamicMenu> menus = rootMenu == null ? null : rootMenu.getChildren();
        if (menus == null || menus.size() <= 0) {
            return null;
        }
        List<DynamicMenu> supportDynamicMenus = new ArrayList<>();
        for (DynamicMenu dynamicMenu : menus) {
            if (TextUtils.equals("kSchedule", dynamicMenu.getName())) {
                supportDynamicMenus.add(dynamicMenu);
            }
            if (TextUtils.equals("kLatest", dynamicMenu.getName())) {
                supportDynamicMenus.add(dynamicMenu);
            }
            if (TextUtils.equals("kFightPass", dynamicMenu.getName())) {
                supportDynamicMenus.add(dynamicMenu);
            }
            if (TextUtils.equals("kFighters", dynamicMenu.getName())) {
                supportDynamicMenus.add(dynamicMenu);
            }
        }
        return supportDynamicMenus;
    }

    private void loadSplashAd() {
        // Only reads the splash ad unit id from configuration and stores it in shared preferences
        // for later readers. No ad is loaded here.
        String splashId = ConfigurationManager.NLConfigurations.getParam("nl.service.admobe", "adUnitID_Splash");
        SharedPreferenceUtil.setSplashAdUnitId(this, splashId);
    }

    @Override
    public void onPostCreateActivity(Bundle savedInstanceState) {
        super.onPostCreateActivity(savedInstanceState);
        // A handled deep link replaces the default page. openDefaultMenu runs only when
        // handleDeepLink returns false.
        if (!handleDeepLink(getIntent())) {
            openDefaultMenu();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // On a new intent there is no fallback: if the link is not handled, the current page stays
        // as it is.
        handleDeepLink(intent);
    }

    /**
     * Returns true only when the intent is an app link that DeepLinkUtil.handleIntent did not
     * take, its host maps to a section, and MenuManager has that menu. When handleIntent reports
     * true, this still returns false, so on first creation the default menu opens as well.
     */
    private boolean handleDeepLink(Intent intent) {
        if (!DeepLinkUtil.isUfctvLink(intent)) {
            return false;
        }
        if (DeepLinkUtil.handleIntent(this, intent)) {
            return false;
        }
        Uri uri = DeepLinkUtil.getDataUri(intent);
        final String host = DeepLinkUtil.getHost(uri);
        // The host must be checked for null here, because a switch on a null String throws
        // NullPointerException.
        if (host == null) {
            return false;
        }
        String menuId = null;
        // Several hosts share one section; for example "replay" and "news" both select kLatest. An
        // unlisted host leaves menuId null, and the method returns false.
        switch (host) {
            case "schedule":
            case "event":
            case "events":
                menuId = "kSchedule";
                break;
            case "fightpass":
            case "channel":
            case "category":
                menuId = "kFightPass";
                break;
            case "news":
            case "replay":
            case "video":
            case "freevideo":
            case "latest":
                menuId = "kLatest";
                break;
            case "more":
            case "fighters":
                menuId = "kFighters";
                break;
        }
        DynamicMenu menu = menuId == null ? null : MenuManager.getInstance().findMenu(menuId);
        if (menu != null) {
            // The full link Uri travels to the created fragment as an argument, so the section
            // page can read the rest of the link.
            selectMenu(menu, createDeepLinkArgs(uri));
            return true;
        } else {
            return false;
        }
    }

    private Bundle createDeepLinkArgs(Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.garlavo.intent.NL_DEEPLINK_ARGUMENTS_KEY", uri);
        return bundle;
    }

    private void openDefaultMenu() {
        DynamicMenu rootMenu = MenuManager.getInstance().getCurrentMenu();
        // The default page is the root's next sibling, not one of its children. A null root passes
        // null to selectMenu, which then does nothing.
        DynamicMenu defaultMenu = rootMenu == null ? null : rootMenu.getNextSibling();
        selectMenu(defaultMenu, null);
    }

    private void selectMenu(DynamicMenu menu, Bundle bundle) {
        if (menu == null) {
            return;
        }
        // The bottom bar and the drawer are marked before the page is built, so both show the
        // target even if showFragment fails to create a fragment.
        bottomMenuView.setSelection(menu);
        menuFragment.setSelectedMenu(menu);
        showFragment(menu, bundle);
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.icon_action_bar_navigation_menu;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press, and only closes the drawer.
        if (isDrawerOpen()) {
            closeDrawer();
        } else if (!canGoBack()) {
            if (fragmentComposite != null && MenuManager.getInstance().getCurrentMenu() != null) {
                DynamicMenu rootMenu = MenuManager.getInstance().getCurrentMenu();
                DynamicMenu defaultMenu = rootMenu.getNextSibling();
                // A fragment for the default menu is built only so its class can be compared with
                // the current page's class.
                Fragment defaultFragment = fragmentComposite.createFragment(defaultMenu);
                Fragment currentFragment = fragmentComposite.getCurrentFragment();
                if (currentFragment != null
                        && currentFragment.getClass() != defaultFragment.getClass()) {
                    openDefaultMenu();
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    private boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchView != null) {
            // Returning to the screen drops focus from the search field.
            searchView.clearFocus();
        }
        // The ad view resumes after super.onResume and pauses before super.onPause, mirroring each
        // other.
        menuAdView.resume();
    }

    @Override
    protected void onPause() {
        menuAdView.pause();
        super.onPause();
    }

    private void setupSearchView(MenuItem searchItem) {
        // The action view can be null. In that case no query listener is set, but the expand
        // listener below is still attached.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
            searchView.setQueryHint(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.placeHolder"));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm == null) {
                        // With no input method service, returning false leaves the submit
                        // unhandled and no search runs.
                        return false;
                    }
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    // A submit hides the keyboard and then searches without the one-second delay.
                    search(query, true);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each text change, including clearing the field, goes through the debounce in
                    // search.
                    search(newText, false);
                    return true;
                }
            });
        }
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                //关闭抽屉
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                //回复抽屉开关
                searchableView = null;
                canGoBack();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                return true;
            }
        });
    }

    private void search(final String text, final boolean imeSubmit) {
        // Empty text cancels any search already queued and then returns without searching.
        if (TextUtils.isEmpty(text)) {
            if (searchRunnable != null) {
                handler.removeCallbacks(searchRunnable);
            }
            return;
        }

        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }

        searchRunnable = new Runnable() {
            @Override
            public void run() {
                if (searchableView != null) {
                    if (imeSubmit) {
                        searchableView.onSearchQuerySubmit(text);
                    } else {
                        searchableView.onSearchTextChange(text);
                    }
                } else {
                    // The first search opens a PreSearchFragment that already holds the text and
                    // stores it as the target. A text change needs no further call, and later
                    // searches go straight to this fragment.
                    PreSearchFragment fragment = PreSearchFragment.newInstance(text);
                    replaceFragment(fragment, "Search");
                    searchableView = fragment;
                    if (imeSubmit) {
                        // On submit, the query call is posted as a separate message, so it runs
                        // after the current runnable has handed the fragment to replaceFragment.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                searchableView.onSearchQuerySubmit(text);
                            }
                        });
                    }
                }
            }
        };
        // A submit runs on the next loop pass; typed text waits 1000 ms, and any newer call in
        // that time replaces it.
        handler.postDelayed(searchRunnable, imeSubmit ? 0 : 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The search item only exists after inflation, so the search view is set up after the menu
        // is inflated.
        setupSearchView(menu.findItem(R.id.search_view));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean handleHomeUp() {
        // The toolbar home button opens the drawer instead of navigating up.
        openDrawer();
        return true;
    }

    @Override
    public void onStackChanged() {
        super.onStackChanged();
        // The page shown (after a pop, the page under it again) brings back its menu's title and
        // selection, as showFragment gave them.
        Fragment current = fragmentComposite.getCurrentFragment();
        // Only a DynamicMenu stored under the MENU key, which showFragment passes through
        // createFragment, restores the selection. Pages without it leave the bar, drawer and title
        // as they are.
        Object menu = current == null || current.getArguments() == null ? null
                : current.getArguments().getSerializable("com.garlavo.framework.intent.extra.MENU");
        if (menu instanceof DynamicMenu) {
            bottomMenuView.setSelection((DynamicMenu) menu);
            menuFragment.setSelectedMenu((DynamicMenu) menu);
            // shouldShowLogo both decides and updates the logo. When the logo is shown the title
            // is null, and otherwise it is the menu title.
            boolean logo = shouldShowLogo((DynamicMenu) menu);
            menuImageView.setVisibility(logo ? View.VISIBLE : View.GONE);
            setPageTitle(logo ? null : ((DynamicMenu) menu).getTitle());
        }
        // The drawer is unlocked when a fragment back stack exists and locked closed when there is
        // none. The one-argument lock mode applies to both edges.
        if (hasFragmentBackStack()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private void openDrawer() {
        // The drawer menu is reset every time before it opens.
        menuFragment.resetMenu();
        drawerLayout.openDrawer(Gravity.START);
    }

    private void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    private boolean selectMenuItem(DynamicMenu menu) {
        return showFragment(menu, null);
    }

    private boolean showFragment(DynamicMenu menu, Bundle bundle) {
        // Returns false when fragmentComposite is null or creates no fragment. The menu must be
        // non-null, because getName is called before any check.
        Fragment fragment = fragmentComposite == null ? null : fragmentComposite.createFragment(menu, bundle);
        // The ad view is hidden for kFightPass, even if no fragment is created.
        ViewUtil.setViewVisible(menuAdView, !"kFightPass".equals(menu.getName()));
        if (fragment != null) {
            // A new section drops the old search target, so the next search opens its own
            // PreSearchFragment.
            searchableView = null;
            if (shouldShowLogo(menu)) {
                menuImageView.setVisibility(View.VISIBLE);
                // The logo replaces the title, so the fragment is added with a null title.
                return addFragment(fragment, null);
            } else {
                menuImageView.setVisibility(View.GONE);
                return addFragment(fragment, menu.getTitle());
            }
        }
        return false;
    }

    private boolean shouldShowLogo(DynamicMenu menu) {
        // False until initViews has found the image view. Otherwise the image view's updateLogo
        // decides, and that call also updates the logo.
        return menuImageView != null && menuImageView.updateLogo(menu, false);
    }

    @Override
    public void onDestroyActivity() {
        // Undoes in turn what onCreateActivity and initViews set up: the text listener, the ad
        // view and the cast mini controller.
        NLTextManager.getDefault().removeListener(textViewListener);
        menuAdView.destroy();
        castManager.removeMiniController(this, R.id.main_bottom_view_container);
        castManager.setActive(false);
        // Tell the input method manager through reflection that this window is gone
        try {
            // The method is looked up by name at run time. Any exception is caught and printed, so
            // super.onDestroyActivity still runs.
            Class<?> clazz = Class.forName("android.view.inputmethod.InputMethodManager");
            Method windowDismissed = clazz.getMethod("windowDismissed", IBinder.class);
            windowDismissed.setAccessible(false);
            windowDismissed.invoke(getSystemService(Context.INPUT_METHOD_SERVICE), drawerLayout.getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyActivity();
    }

    /**
     * The bottom bar shows the page and then syncs the drawer. It returns true even when
     * showFragment created nothing.
     */
    private final OnMenuItemSelectListener menuSelectListener = new OnMenuItemSelectListener() {
        @Override
        public boolean onMenuItemSelect(DynamicMenu menu) {
            MainActivity.this.selectMenuItem(menu);
            menuFragment.setSelectedMenu(menu);
            return true;
        }
    };

    @Override
    public boolean onMenuItemSelected(DynamicMenu menu) {
        // Action entries such as logout, app info, alerts and language open their own flow and
        // return false without replacing the page.
        if (TextUtils.equals(menu.getName(), "kLogout")) {
            onLogoutClicked();
            return false;
        } else if (TextUtils.equals(menu.getName(), "kAppInfo")) {
            openAppInfo();
            return false;
        } else if (TextUtils.equals(menu.getName(), "kAlertSettings")) {
            openAlertSettings();
            return false;
        } else if (TextUtils.equals(menu.getName(), "kLanguageSettings")) {
            openLanguageSettings();
            return false;
        }
        // Without an active subscription this entry opens IAP binding when IAP is enabled, or
        // promo mode otherwise, and returns false. With a subscription it falls through to normal
        // handling.
        if (TextUtils.equals(menu.getName(), "kUltimateFanChallenge")) {
            if (!AccessManager.getDefault().hasActiveSubscription()) {
                if (UFCIapManager.getDefault().isIapEnabled()) {
                    PageUtil.startIapBind(this, null);
                } else {
                    PageUtil.openPromoMode(this, true);
                }
                return false;
            }
        }
        // An entry with a non-empty url property opens in the browser with its title instead of
        // showing a page.
        String urlMenu = menu.getProperty("url");
        if (!TextUtils.isEmpty(urlMenu)) {
            PageUtil.openBrowser(this, menu.getTitle(), urlMenu);
            return false;
        }
        // The drawer closes before the page is built. The bottom bar is marked only when
        // showFragment returns true.
        closeDrawer();
        if (selectMenuItem(menu)) {
            bottomMenuView.setSelection(menu);
            return true;
        }
        return false;
    }

    private void openLanguageSettings() {
        PageUtil.openLanguageSettings(this);
    }

    @Override
    public void onDrawerLockChanged(boolean enabled) {
        if (drawerLayout != null) {
            // Without a gravity, the lock mode applies to both edges, including the end side that
            // initViews locked closed.
            drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onPurchaseCompleted(ProgramPurchaseModel model) {
        // The purchase is passed to the IAP manager, and its outcome comes back to
        // purchaseListener.
        UFCIapManager.getDefault().purchaseModel(model, purchaseListener);
    }

    private final OnPurchaseListener purchaseListener = (sku, status, data) -> {
        // The purchase success page appears only for a successful status while the user is not
        // logged in.
        if (status != null && status.isSuccess() && !APIManager.getDefault().isLoggedIn()) {
            PageUtil.showPurchaseSuccess(MainActivity.this);
        }
        // Whatever the status, a FightPassHolyMasterFragment on top gets new inner content. It
        // shows the full section, built with the same MENU argument, when a subscription is
        // active, or IAP binding when IAP is enabled; otherwise nothing changes.
        if (fragmentComposite != null && fragmentComposite.getCurrentFragment() instanceof FightPassHolyMasterFragment) {
            if (AccessManager.getDefault().hasActiveSubscription()) {
                FightPassHolyMasterFragment fightPassHolyMasterFragment = (FightPassHolyMasterFragment) fragmentComposite.getCurrentFragment();
                FightPassMasterFragment fragment = FightPassMasterFragment.newInstance(null, fightPassHolyMasterFragment.getArguments() == null ? null : fightPassHolyMasterFragment.getArguments().getSerializable("com.garlavo.framework.intent.extra.MENU"));
                fightPassHolyMasterFragment.showFragment(fragment);
            } else if (UFCIapManager.getDefault().isIapEnabled()) {
                FightPassHolyMasterFragment fightPassHolyMasterFragment = (FightPassHolyMasterFragment) fragmentComposite.getCurrentFragment();
                Fragment fragment = IapBindFragment.newInstance();
                fightPassHolyMasterFragment.showFragment(fragment);
            }
        }
    };

    @Override
    public void onSignInRequired() {
        PageUtil.openAccount(this);
    }

    @Override
    public void onPreferencesClicked() {
        PageUtil.openPersonalization(this);
    }

    @Override
    public void onProgramClicked(NLSProgram program, PlayListManager.PlayListType type, ArrayList<NLSProgram> history) {
        PageUtil.openProgramDetail(this, program, type, history);
    }

    @Override
    public void onProgramClicked(NLSProgram program, PlayListManager.PlayListType type) {
        PageUtil.openProgramDetail(this, program, type);
    }

    @Override
    public void onSearchDocClicked(SolrProgramDoc doc, PlayListManager.PlayListType playListType, ArrayList<String> searchHistory) {
        PageUtil.openProgramDetail(this, doc, playListType, searchHistory);
    }

    private void openAppInfo() {
        // Phones get a separate AppInfoActivity. Other devices get a dialog fragment tagged
        // "AppInfo" on top of this screen.
        if (DeviceManager.getDefault().isPhone()) {
            startActivity(new Intent(this, AppInfoActivity.class));
        } else {
            AppInfoFragment.newInstance(null, Kahuna.m() == null ? null : Kahuna.m().l())
                    .show(getSupportFragmentManager(), "AppInfo");
        }
    }

    private void openAlertSettings() {
        PageUtil.openAlertSettings(this);
    }

    @Override
    public void onAccountSettingsClicked() {
        PageUtil.openAccountSettings(this);
    }

    @Override
    public void onOrderHistoryClicked() {
        // Order history opens only for a logged-in user; otherwise the account page opens.
        if (UFCAPIManager.getInstance().isLoggedIn()) {
            AccountOrderHistoryActivity.start(this);
        } else {
            PageUtil.openAccount(this);
        }
    }

    private final SimpleNLTextViewListener textViewListener = new SimpleNLTextViewListener() {
        @Override
        public void onTextsUpdated() {
            // When texts update, the title is reapplied unless the logo is shown, and the bottom
            // bar is rebuilt and its selection restored. The search hint is also reloaded, and all
            // of this is skipped until menuFragment exists.
            if (MainActivity.this.menuFragment != null) {
                DynamicMenu selectedMenu = MainActivity.this.menuFragment.getSelectedMenu();
                if (selectedMenu != null && !shouldShowLogo(selectedMenu)) {
                    setToolbarTitle(selectedMenu.getTitle());
                }
                if (bottomMenuView != null) {
                    MainActivity.this.refreshBottomMenu();
                    bottomMenuView.setSelection(selectedMenu);
                }
                if (searchView != null) {
                    searchView.setQueryHint(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.placeHolder"));
                }
            }
        }
    };
}
