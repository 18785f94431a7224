/*
 * Base activity that sets up layout, orientation, toolbar, fragment navigation, casting, in-app
 * alerts, session-expiry handling and geo blocking for the screens built on it. Registrations made
 * in onCreateActivity and onResume are undone in onDestroyActivity and onPause. Page changes go
 * through the FragmentNavigationComposite inside runnables given to postAction, and each stack
 * change comes back through onStackChanged to update the navigation icon and title. A session
 * expiry reported through onStatusChanged either shows a dialog at once or is kept in the static
 * flag, which the next onResume consumes by starting a device link. Taps on alert views are routed
 * by their view tag through itemClickListener.
 */
package com.garlavo.smartphone.ufc.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.kahuna.sdk.Kahuna;
import com.kahuna.sdk.KahunaInAppMessageListener;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.app.core.ui.activity.AppGeoActivity;
import com.garlavo.engine.ui.activity.BaseActionBarActivity;
import com.garlavo.iap.core.ActivityListener;
import com.garlavo.services.bean.NLSFailedgeoInfo;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.NetworkStateReceiver;
import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.application.manager.InAppAlertManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.assist.AccountHelper;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.MainActivity;
import com.garlavo.smartphone.ufc.android.ui.composite.FragmentNavigationComposite;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnDetailPageRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnNewsDetailRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnPurchasePackageCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnShareCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignInRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignOutRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.widget.InAppAlertView;
import com.garlavo.smartphone.ufc.android.util.CrashlyticsUtil;
import com.garlavo.smartphone.ufc.android.util.DeepLinkUtil;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;
import com.garlavo.smartphone.ufc.android.util.PageUtil;
import com.garlavo.smartphone.ufc.android.util.ShareUtil;
import com.garlavo.toolkit.util.ParseUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * {@link android.app.Activity} base class for most {@link android.app.Activity} in the application.
 */
public abstract class UFCBaseActivity extends BaseActionBarActivity implements APIManager.NLAPIListener,
        InAppAlertManager.InAppAlertListener,
        FragmentNavigationComposite.FragmentNavigationCompositeCallback,
        OnDetailPageRequestCallback,
        OnNewsDetailRequestCallback,
        OnPurchasePackageCallback,
        OnShareCallback,
        OnSignInRequestCallback,
        OnSignOutRequestCallback {

    /**
     * Static, so it is shared by every instance of every subclass. It is set when an expiry
     * arrives while isActive() is false, and the next onResume of whichever activity comes forward
     * consumes it.
     */
    private static boolean sessionExpired;

    /**
     * Taken from UFCIapManager in onCreateActivity; when null, activity and permission results are
     * not forwarded.
     */
    private ActivityListener activityListener;
    /**
     * Set in onCreateActivity and used without null checks in onResume, the menu callbacks,
     * dispatchKeyEvent and the app bar listener.
     */
    protected NLCastManager castManager;

    /**
     * Built on the application context in onCreateActivity and released in onDestroyActivity; its
     * isSigningIn() gates all session-expiry handling.
     */
    private AccountHelper accountHelper;
    /**
     * Non-null only between onResume and onPause; a new receiver is built on each resume.
     */
    private NetworkStateReceiver networkReceiver;
    /**
     * The last session-timeout dialog; both dialog buttons null it so a later expiry can show a
     * fresh one.
     */
    private AlertDialog sessionDialog;

    /**
     * Null unless the layout has a ViewGroup with id fragment_page; then commitFragment returns
     * false and back presses finish the activity.
     */
    protected FragmentNavigationComposite fragmentComposite;
    /**
     * Written only by setPageTitle, so replaceFragment titles are not kept; refreshTitle reapplies
     * this value after stack changes.
     */
    protected String currentTitle;
    protected Toolbar toolbar;

    /**
     * Kept from onCreateOptionsMenu so onResume can have the cast manager prepare it again; null
     * until the menu is created.
     */
    private Menu optionsMenu;
    /**
     * Changes only at full expansion or full collapse, so a partly scrolled app bar keeps the last
     * extreme it reached.
     */
    private boolean appBarCollapsed;

    public UFCBaseActivity() {
        // Runs at construction, before any lifecycle callback.
        CrashlyticsUtil.logActivity(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        // The id comes from getLayoutResId; the content must be set before the findViewById calls
        // below.
        setContentView(getLayoutResId());
        NotificationProxy.getNotificationManager().onActivityCreated(this);
        // Runs after the content is set, and leaves orientation free for translucent, floating or
        // swipe-to-dismiss themes.
        lockOrientation();

        activityListener = UFCIapManager.getInstance().getActivityListener();

        accountHelper = new AccountHelper(getApplicationContext());
        // The listener is set before anything here can call startDeviceLink.
        accountHelper.setSignInListener(signInListener);

        castManager = NLCast.getManager();
        // Paired with removeListener in onDestroyActivity, so the instance stays registered for
        // its whole life, paused or not.
        APIManager.getDefault().addListener(this);

        // Paired with removeGeoWatcher in onDestroyActivity.
        BaseNLServiceRequest.addGeoWatcher(appGeoWatcher);

        toolbar = (Toolbar) findViewById(getToolbarId());
        // With no view of that id, toolbar stays null and setupToolbar is not called.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setupToolbar(toolbar);
        }
        View primaryView = findViewById(R.id.fragment_page);
        if (primaryView != null && primaryView instanceof ViewGroup) {
            // The composite is given this activity as its callback, which is how onStackChanged is
            // reached.
            fragmentComposite = new FragmentNavigationComposite(this, getSupportFragmentManager(), this);
        }

        AppBarLayout appBarLayout = ((AppBarLayout) findViewById(R.id.appbar));
        if (appBarLayout != null) {
            // Feeds appBarCollapsed and the cast showcase state.
            appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkStateReceiver();
        // Unregistered in onPause, so connectivity broadcasts are received only while resumed.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Reapplies the last known app bar state, since the offset listener does not run just
        // because the activity resumed.
        castManager.setShowcaseReady(!appBarCollapsed);

        Kahuna.m().a(inAppMessageListener);
        // A pending alert is shown before this activity becomes the alert listener; onPause clears
        // it again.
        InAppAlertManager.getInstance().showAlert(this, itemClickListener);
        InAppAlertManager.getInstance().setListener(this);
        if (sessionExpired) {
            // Cleared before use, so only the first activity to resume acts on it. Example: expiry
            // arrives while activity A is paused, the flag becomes true, activity B resumes,
            // clears it, and starts a device link unless a sign-in is already running.
            sessionExpired = false;
            if (!accountHelper.isSigningIn()) {
                accountHelper.startDeviceLink();
            }
        }
        // optionsMenu is still null on the first resume if the menu has not yet been created.
        castManager.prepareOptionsMenu(optionsMenu);
    }

    protected int getToolbarId() {
        // Subclasses override this when their layout uses another toolbar id.
        return R.id.toolbar;
    }

    @Override
    protected void onPause() {
        if (networkReceiver != null) {
            // Guarded so onPause without a matching registration does not unregister twice.
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        Kahuna.m().j();
        InAppAlertManager.getInstance().clearListener(this);

        // Super runs last, after this class's pause cleanup.
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotificationProxy.getNotificationManager().onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        // The notification manager hears of the stop before super runs.
        NotificationProxy.getNotificationManager().onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first, so fragments get the result before the listener.
        super.onActivityResult(requestCode, resultCode, data);
        if (activityListener != null) {
            activityListener.a(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (activityListener != null) {
            activityListener.a(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroyActivity() {
        // Releases what was set up in onCreateActivity(Bundle): the account helper, the composite, and the
        // APIManager and BaseNLServiceRequest registrations.
        accountHelper.release();
        if (fragmentComposite != null) {
            fragmentComposite.release();
        }
        APIManager.getDefault().removeListener(this);

        BaseNLServiceRequest.removeGeoWatcher(appGeoWatcher);
        super.onDestroyActivity();
    }

    protected void lockOrientation() {
        // Such themes keep whatever orientation the system picks.
        if (isTranslucentTheme()) {
            return;
        }
        // Portrait when DeviceManager.getDefault().isPhone() is true, landscape otherwise.
        if (DeviceManager.getDefault().isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private boolean isTranslucentTheme() {
        // Below Android O the check always reports opaque, so orientation is always locked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        final Resources.Theme theme = getTheme();
        {
            final TypedValue value = new TypedValue();
            // Each attribute is resolved with references followed. Its string form goes through
            // ParseUtil.parseBoolean with false as the second argument. Any single attribute that passes
            // returns true.
            if (theme.resolveAttribute(android.R.attr.windowIsTranslucent, value, true) &&
                    ParseUtil.parseBoolean(TypedValue.coerceToString(value.type, value.data), false)) {
                return true;
            }
        }
        {
            final TypedValue value = new TypedValue();
            if (theme.resolveAttribute(android.R.attr.windowIsFloating, value, true) &&
                    ParseUtil.parseBoolean(TypedValue.coerceToString(value.type, value.data), false)) {
                return true;
            }
        }
        {
            final TypedValue value = new TypedValue();
            if (theme.resolveAttribute(android.R.attr.windowSwipeToDismiss, value, true) &&
                    ParseUtil.parseBoolean(TypedValue.coerceToString(value.type, value.data), false)) {
                return true;
            }
        }
        // Reached when none of the three attributes resolves to true, including when the theme
        // does not define them.
        return false;
    }

    /**
     * Relies on the toolbar field being set, and that field is non-null only when onCreateActivity found
     * a toolbar. A resource id of 0 or less leaves the toolbar's icon as it is.
     */
    protected void setupToolbar(Toolbar toolbar) {
        if (getSupportActionBar() != null) {
            // Turns off the standard up affordance; the navigation icon is still set on the
            // toolbar below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        int resId = getNavigationIconRes();
        // A subclass returning 0 from getNavigationIconRes keeps the icon from the layout.
        if (resId > 0) {
            this.toolbar.setNavigationIcon(resId);
        }
        // Starts with an empty title; setToolbarTitle is overridable, so subclass titles are
        // cleared too.
        setToolbarTitle(null);
    }

    @Override
    public void onPostCreateActivity(Bundle savedInstanceState) {
        super.onPostCreateActivity(savedInstanceState);
        // A null bundle means a fresh start, with no composite state to restore.
        if (savedInstanceState != null) {
            if (fragmentComposite != null) {
                fragmentComposite.restoreState(savedInstanceState);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept for the re-prepare call in onResume.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_cast, menu);
        // The media route button is added after menu_cast is inflated.
        castManager.addMediaRouterButton(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        castManager.prepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cast items are handled first. For home, canGoBack offers the press to the fragment
        // stack, and only when it is not handled there does handleHomeUp run.
        if (castManager.handleOptionsItem(item)) {
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            if (!canGoBack()) {
                return handleHomeUp();
            }
        }
        return false;
    }

    protected boolean handleHomeUp() {
        // Subclasses override this to send up somewhere other than closing the activity.
        finish();
        return true;
    }

    protected boolean addFragment(final Fragment fragment, final String title) {
        // Stores the title in currentTitle as well as showing it, unlike replaceFragment.
        setPageTitle(title);
        return commitFragment(fragment, title, true);
    }

    protected boolean replaceFragment(final Fragment fragment, final String title) {
        updateTitle(title);
        // updateTitle only shows the title, so a later refreshTitle restores the last title stored
        // by addFragment.
        return commitFragment(fragment, title, false);
    }

    protected boolean commitFragment(final Fragment fragment, final String title, final boolean show) {
        // A null fragment or a missing composite gives false and nothing is posted. The show flag
        // picks addPage for true and showPage for false.
        if (fragment != null && fragmentComposite != null) {
            // The composite change runs inside the Runnable given to postAction(34, ...), not inline. A
            // true result means the change was handed over, not that it has been applied.
            postAction(34, new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        fragmentComposite.addPage(fragment, title);
                    } else {
                        fragmentComposite.showPage(fragment, title);
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void setPageTitle(String title) {
        currentTitle = title;
        setToolbarTitle(title);
    }

    protected void updateTitle(String title) {
        setToolbarTitle(title);
    }

    protected void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            // A null title is shown as an empty one; with no action bar nothing changes.
            getSupportActionBar().setTitle(title == null ? "" : title);
        }
    }

    //region Back handling
    protected boolean canGoBack() {
        if (fragmentComposite == null) {
            return false;
        }
        // Calling this lets the composite act on the back press, not just report whether it could.
        return fragmentComposite.handleBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Super is not called: the press goes to the composite first, and the activity finishes
        // only when the composite does not handle it.
        if (!canGoBack()) {
            finish();
        }
    }

    //endregion

    //region back stack listener
    @Override
    public void onStackChanged() {
        // Called by the composite after its stack changes.
        Fragment current = fragmentComposite.getCurrentFragment();

        updateNavigationIcon(current);

        // At the root the title is left as it is; only pages above the root reapply currentTitle.
        if (hasFragmentBackStack()) {
            refreshTitle();
        }
    }

    protected void refreshTitle() {
        // A null currentTitle shows an empty title; an equal title is not set again.
        if (currentTitle == null) {
            toolbar.setTitle("");
        } else if (!currentTitle.equals(toolbar.getTitle())) {
            toolbar.setTitle(currentTitle);
        }
    }

    protected void updateNavigationIcon(Fragment currentFragment) {
        if (toolbar == null) {
            return;
        }
        int id = 0;
        // Above the root the back icon is used, at the root the root icon; both defaults are the
        // same drawable, so subclasses override getRootNavigationIconRes to tell them apart.
        if (hasFragmentBackStack()) {
            id = getNavigationIconRes();
        } else {
            id = getRootNavigationIconRes();
        }

        // An id of 0 removes the navigation icon.
        if (id != 0) {
            toolbar.setNavigationIcon(id);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    protected boolean hasFragmentBackStack() {
        // False when there is no composite, so such activities always use the root icon and skip
        // title refresh.
        return fragmentComposite != null && !fragmentComposite.isAtRoot();
    }


    //endregion

    //Support chromecast.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys go to the cast manager first; when it consumes one, super never sees it.
        return castManager.dispatchVolumeKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @DrawableRes
    protected int getNavigationIconRes() {
        return R.drawable.icon_action_bar_navigation_back;
    }

    @DrawableRes
    protected int getRootNavigationIconRes() {
        return R.drawable.icon_action_bar_navigation_back;
    }

    protected int getLayoutResId() {
        // Subclasses override either this or getLayoutId.
        return getLayoutId();
    }

    /** The layout, under the name some screens give it. */
    protected int getLayoutId() {
        return 0;
    }

    //region Callback implementation
    @Override
    public void onAccountStateChanged(boolean signedIn) {
        // Any account change drops a deferred expiry and refreshes the crash report's login flag
        // and user info from the current device link response.
        sessionExpired = false;
        CrashlyticsUtil.setUserLogin(signedIn);
        CrashlyticsUtil.setUserInfo(APIManager.getDefault().getDeviceLinkResponse());
    }

    @Override
    public void onStatusChanged(int code) {

        // The code argument is not used. Expiry is ignored while a sign-in is running, deferred
        // through the static flag while isActive() is false, and shows at most one dialog at a time.
        if (accountHelper.isSigningIn()) {
            return;
        }
        if (!isActive()) {
            sessionExpired = true;
            return;
        }
        // Example: two expiry reports in a row while active show one dialog; the second finds it
        // showing and does nothing.
        if (sessionDialog == null || !sessionDialog.isShowing()) {
            sessionDialog = DialogUtil.showSessionTimeoutDialog(this, autoLoginClickListener, logoutClickListener);
            sessionExpired = false;
        }
    }

    @Override
    public boolean showProgramAlert(NLSProgram program) {
        // The alert is attached to coordinatorLayout; true is returned whether or not an alert was
        // made.
        InAppAlertView alert = InAppAlertView.createProgramAlert((ViewGroup) findViewById(R.id.coordinatorLayout),
                program, itemClickListener);
        if (alert != null) {
            alert.show();
        }
        return true;
    }

    @Override
    public void onProgramClicked(NLSProgram program) {
        PageUtil.openProgramDetail(this, program);
    }

    @Override
    public void onSearchDocClicked(SolrProgramDoc doc) {
        PageUtil.openProgramDetail(this, doc);
    }

    @Override
    public void onSignInRequired() {
        PageUtil.openAccount(this);
    }

    @Override
    public void navigateToHome() {
        // The sign-out page is shown inside the runnable passed to postAction, not inline.
        postAction(55, new Runnable() {
            @Override
            public void run() {
                PageUtil.showSignOut(getSupportFragmentManager());
            }
        });
    }


    @Override
    public void onShareProgram(NLSProgram program) {
        ShareUtil.shareProgram(this, program);
    }

    @Override
    public void onShareNews(News.NewsItem newsItem) {
        ShareUtil.shareNewsItem(this, newsItem);
    }

    @Override
    public void onNewsDetailClicked(News.NewsItem newsItem) {
        PageUtil.openNewsDetail(this, newsItem);
    }

    //endregion

    @Override
    public void onPurchaseCompleted(ProgramPurchaseModel purchaseModel) {
    }

    private final DialogInterface.OnClickListener autoLoginClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Auto-login: clears the flag and dialog reference, records the choice, then shows the
            // sign-in page.
            sessionExpired = false;
            NLTracking.getInstance().track(new NLTrackingEventParams("SESSIONLOST", "AUTOLOGIN"));
            sessionDialog = null;
            PageUtil.showSignIn(getSupportFragmentManager());
        }
    };

    private final DialogInterface.OnClickListener logoutClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Logout: the same clearing and tracking, then navigateToHome shows the sign-out page.
            sessionExpired = false;
            NLTracking.getInstance().track(new NLTrackingEventParams("SESSIONLOST", "LOGOUT"));
            sessionDialog = null;
            navigateToHome();
        }
    };

    private final BaseNLServiceRequest.AppGeoWatcher appGeoWatcher = new BaseNLServiceRequest.AppGeoWatcher() {
        @Override
        public void onGeoBlocked(NLSFailedgeoInfo info) {
            // The activity always finishes. The geo activity is started first only when isActive() is
            // true.
            if (UFCBaseActivity.this.isActive()) {
                // The activity that was geo-blocked finishes after the geo screen is started, so
                // back does not return to it.
                startActivity(AppGeoActivity.createIntent(UFCBaseActivity.this, info));
            }
            finish();
        }
    };

    protected final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without a tag are ignored. A program tag opens its detail page; a Uri tag is
            // first offered to DeepLinkUtil, and if that does not handle it, MainActivity is
            // started with the Uri as its data. Any other tag type does nothing.
            final Object obj = v.getTag();
            if (obj == null) {
                return;
            }
            if (obj instanceof NLSProgram) {
                PageUtil.openProgramDetail(UFCBaseActivity.this, (NLSProgram)obj);
            } else if (obj instanceof Uri) {
                final Uri uri = (Uri)obj;
                if (!DeepLinkUtil.handleUri(UFCBaseActivity.this, uri)) {
                    final Intent intent = new Intent(UFCBaseActivity.this, MainActivity.class);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        }
    };

    private final KahunaInAppMessageListener inAppMessageListener = new KahunaInAppMessageListener() {
        @Override
        public void a(final String str, final Bundle bundle) {
            Log.d("Kahuna", "InAppMessage Received");
            // The coordinator is looked up on the calling thread; the alert is built through
            // runOnUiThread so view work happens on the UI thread whichever thread calls this.
            final View coordinator = findViewById(R.id.coordinatorLayout);
            if (coordinator == null || !(coordinator instanceof ViewGroup)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InAppAlertView.createAlert((ViewGroup) coordinator, str,
                            DeepLinkUtil.uriFromBundle(bundle), itemClickListener).show();
                }
            });
        }
    };

    private final AccountHelper.SignInListener signInListener = new AccountHelper.SignInListener() {
        @Override
        public void onSignInSuccess(NLSDeviceLinkResponse response) {
        }

        @Override
        public void onSignInFailed(NLSDeviceLinkResponse response) {
        }
    };

    private final AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // Offsets are 0 when fully expanded and the negative scroll range when fully
            // collapsed. Example: with a range of 200, -200 marks collapsed, while -100 changes
            // nothing.
            if (i == 0) {
                // Full expanded app bar.
                appBarCollapsed = false;
                castManager.setShowcaseReady(true);
            } else if (Math.abs(i) == appBarLayout.getTotalScrollRange()) {
                // Full collapsed app bar.
                appBarCollapsed = true;
                castManager.setShowcaseReady(false);
            }
        }
    };
}
