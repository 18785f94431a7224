/*
 * Runs a splash launch and hands off to finishLaunch when a StepsMarker of four steps reports them
 * marked: launch success, a minimum splash delay, sign-in and a purchase package load. startLaunch
 * begins it, from onCreate when permissions are already held or after they are granted, and
 * registers listeners on the shared LaunchManager, whose result goes to the success, failed,
 * offline or blocked hook. Success marks its step and starts sign-in and the package load, whose
 * callbacks mark the remaining steps. Subclasses supply the layout, loading UI, contents job and
 * failure handling.
 */
package com.garlavo.smartphone.ufc.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import android.text.TextUtils;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LocalizationManager;
import com.garlavo.app.core.assist.StepsMarker;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.activity.BaseLaunchActivityAware;
import com.garlavo.engine.ui.activity.CommonActivity;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.PermissionManager;
import com.garlavo.smartphone.ufc.android.assist.AccountHelper;
import com.garlavo.smartphone.ufc.android.bean.PurchaseItems;
import com.garlavo.smartphone.ufc.android.presenter.LanguageServiceSubmitPresenter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.IabLoadPackageListener;
import com.garlavo.toolkit.assist.job.Job;
import com.garlavo.toolkit.util.ParseUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class UFCBaseLaunchActivity extends CommonActivity implements BaseLaunchActivityAware {

    /**
     * Null until startLaunch runs; the sign-in and package callbacks mark steps on it, so they
     * rely on startLaunch having run first.
     */
    private StepsMarker stepsMarker;
    /**
     * True from onStop until onRestart; finishOrDefer reads it.
     */
    private boolean stopped;
    /**
     * A finish deferred while stopped; onRestart clears it and finishes.
     */
    private boolean pendingRelaunch;

    private AccountHelper accountHelper;

    private LanguageServiceSubmitPresenter languageSubmitPresenter;

    /**
     * Kept in a field because each evaluation of a method reference may give a new object, and
     * onDestroy must remove the same instance that was added.
     */
    private final LocalizationManager.OnLocaleChangedListener localeChangedListener =
            this::onLocaleChanged;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated in this activity get its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView; subclasses can override initDeviceManager to change the
        // setup.
        initDeviceManager();

        setContentView(getLayout());

        // The helper must exist before startLaunch, which can call onLaunchSucceeded directly and
        // so reach signInIfNeeded.
        accountHelper = new AccountHelper();
        accountHelper.setSignInListener(signInListener);

        // Without the permissions, the launch waits for onRequestPermissionsResult.
        if (PermissionManager.getDefault().hasRequiredPermissions(this)) {
            startLaunch();
        } else {
            PermissionManager.getDefault().requestPermissions(this);
        }

        final LocalizationManager localizationManager = LocalizationManager.getDefault();
        localizationManager.addOnLocaleChangedListener(localeChangedListener);
    }

    protected void initDeviceManager() {
        DeviceManager.getDefault().init(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a true result from PermissionManager starts the launch; otherwise nothing starts
        // here and stepsMarker stays null.
        if (PermissionManager.getDefault().onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            startLaunch();
        }
    }

    protected void startLaunch() {
        // showLoading runs only once permissions are granted.
        showLoading();
        final StepsMarker.Builder builder = new StepsMarker.Builder()
                .setListener(stepsMarkedListener)
                .setStrictSteps(true);

        builder.addStep("launch_succeed");
        builder.addStep("minimum_splash_time");
        builder.addStep("auto_login");
        builder.addStep("package_call");
        stepsMarker = builder.build();
        // The delay is read from the configuration as a string and parsed, and the splash-time
        // step is scheduled to be marked after it.
        stepsMarker.markStepDelayed("minimum_splash_time",
                ParseUtil.parseLong(ConfigurationManager.NLConfigurations.getValue("minimum_splash_time")));

        // Listeners are added before launch so this run's progress and result reach them;
        // onDestroy removes them.
        LaunchManager launchManager = LaunchManager.getDefault();
        launchManager.addOnLaunchProgressChangedListener(launchProgressListener);
        launchManager.addOnLaunchCompletedListener(launchCompletedListener);

        // If the app has already launched, progress is replayed up to the step before PROGRESS_END
        // and onLaunchSucceeded is called directly rather than through the completion listener.
        if (ApplicationManager.getDefault().isLaunched()) {
            runLaunchSteps(LaunchManager.PROGRESS_END - 1);
            onLaunchSucceeded();
        } else {
            // launch returns the step to replay progress up to.
            runLaunchSteps(launchManager.launch(LaunchManager.MODE_SPLASH));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        intent.removeExtra("com.garlavo.framework.intent.extra.LAUNCH_TARGET");
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;

        // Runs a finish that finishOrDefer postponed while the activity was stopped.
        if (pendingRelaunch) {
            pendingRelaunch = false;
            finishLaunch();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Runs the job of the contents loading step and returns its status.
     */
    protected abstract Job.Status runLaunchJob(Job.ForegroundJob stack);

    private void signInIfNeeded() {
        final APIManager apiManager = APIManager.getDefault();

        // Device linking runs only for a user who is not authenticated but has a saved user name,
        // and its result marks auto_login through signInListener; every other case, an
        // authenticated user included, requests an access token with no listener and marks the
        // step at once.
        if (!apiManager.isAuthenticated() && !TextUtils.isEmpty(apiManager.getSavedUserName())) {
            accountHelper.startDeviceLink();
        } else {
            APIManager.getDefault().requestAccessToken((VolleyListener) null);
            stepsMarker.markStep("auto_login");
        }
    }

    protected abstract void showLoading();

    protected abstract void hideLoading();

    @LayoutRes
    protected abstract int getLayout();

    /**
     * Marks the launch as succeeded and goes on with the sign-in and the package call.
     */
    protected void onLaunchSucceeded() {
        // Overrides should call super so that launch_succeed is marked and sign-in and package
        // loading start.
        stepsMarker.markStep("launch_succeed");
        continueLaunch();
    }

    /**
     * Called when the launch fails or the package call returns nothing.
     */
    protected abstract void onLaunchFailed();

    protected abstract void onLaunchBlocked();

    protected abstract void onLaunchOffline();

    /**
     * Finishes the launch now, or after the next restart if deferring is asked for while the
     * activity is stopped.
     */
    public void finishOrDefer(boolean relaunchOnFailure) {
        // Example: finishOrDefer(true) while stopped sets pendingRelaunch and the finish happens
        // in onRestart; finishOrDefer(false) finishes at once even when stopped.
        if (relaunchOnFailure && stopped) {
            pendingRelaunch = true;
        } else {
            finishLaunch();
        }
    }

    protected void finishLaunch() {
        finish();
    }

    protected void continueLaunch() {
        // Sign-in and the package load both start here, and each marks its own step when its
        // callback arrives.
        signInIfNeeded();
        checkAccess();
    }

    private void checkAccess() {
        // The listener is set before loading so the result reaches it; onDestroy clears it.
        AccessManager.getDefault().setPackageListener(packageListener);
        AccessManager.getDefault().loadPurchaseItems();
    }

    private final IabLoadPackageListener packageListener = new IabLoadPackageListener() {

        @Override
        public void showPackages(PurchaseItems items) {
            stepsMarker.markStep("package_call");
        }

        @Override
        public void showEmptyPackages() {
            // Empty packages leave package_call unmarked and go to onLaunchFailed instead.
            onLaunchFailed();
        }
    };

    @Override
    protected void onDestroy() {
        // Listeners on shared singletons are removed here so they stop calling back into a
        // destroyed activity.
        AccessManager.getDefault().clearPackageListener();
        accountHelper.release();

        // stepsMarker is null if the launch never started, for example when PermissionManager did
        // not report the permissions granted.
        if (stepsMarker != null) {
            stepsMarker.cancel();
        }

        LaunchManager launchManager = LaunchManager.getDefault();
        launchManager.removeOnLaunchProgressChangedListener(launchProgressListener);
        launchManager.removeOnLaunchCompletedListener(launchCompletedListener);

        LocalizationManager.getDefault().removeOnLocaleChangedListener(localeChangedListener);

        if (languageSubmitPresenter != null) {
            languageSubmitPresenter.destroy();
        }

        super.onDestroy();
    }

    /**
     * Only the current step is passed on, and only for the configuration and contents steps.
     */
    void showLaunchProgress(int step, boolean isCurrentStep) {
        if (isCurrentStep) {
            if (step == LaunchManager.PROGRESS_CONFIGURATION) {
                logLaunchStep("Loading Configuration");
            } else if (step == LaunchManager.PROGRESS_CONTENTS) {
                logLaunchStep("Loading Contents");
            }
        }
    }

    /**
     * Replays progress from PROGRESS_CONFIGURATION through endingStep inclusive and flags only the
     * last as current; endingStep = PROGRESS_CONFIGURATION + 2 gives three calls, and anything
     * below PROGRESS_CONFIGURATION gives none.
     */
    private void runLaunchSteps(int endingStep) {
        int step = LaunchManager.PROGRESS_CONFIGURATION;
        while (step <= endingStep) {
            showLaunchProgress(step, step == endingStep);
            step++;
        }
    }

    /**
     * Any locale change closes the activity.
     */
    private void onLocaleChanged(LocalizationManager manager) {
        finish();
    }

    private void logLaunchStep(String step) {
    }

    private final StepsMarker.OnStepsMarkedListener stepsMarkedListener = new StepsMarker.OnStepsMarkedListener() {
        @Override
        public void onStepsMarked() {
            // Passes false, so finishLaunch runs at once even while the activity is stopped.
            finishOrDefer(false);
        }
    };

    private final LaunchManager.OnLaunchProgressChangedListener launchProgressListener =
            new LaunchManager.OnLaunchProgressChangedListener() {

                @Override
                public Job.Status onLaunchProgressChanged(Job.ForegroundJob stack, int step) {
                    showLaunchProgress(step, true);
                    // Only the contents step runs the subclass job and returns its status; every
                    // other step reports FINISHED right away.
                    return step == LaunchManager.PROGRESS_CONTENTS ? runLaunchJob(stack) : Job.Status.FINISHED;
                }
            };

    private final LaunchManager.OnLaunchCompletedListener launchCompletedListener =
            new LaunchManager.OnLaunchCompletedListener() {

                @Override
                public void onLaunchCompleted(int checkResult) {
                    // Results other than these four are ignored.
                    switch (checkResult) {
                        case LaunchManager.RESULT_SUCCESS:
                            onLaunchSucceeded();
                            break;
                        case LaunchManager.RESULT_FAILED:
                            onLaunchFailed();
                            break;
                        case LaunchManager.RESULT_OFFLINE:
                            onLaunchOffline();
                            break;
                        case LaunchManager.RESULT_BLOCKED:
                            onLaunchBlocked();
                            break;
                    }
                }
            };

    private final AccountHelper.SignInListener signInListener = new AccountHelper.SignInListener() {
        @Override
        public void onSignInSuccess(NLSDeviceLinkResponse response) {
            stepsMarker.markStep("auto_login");
        }

        @Override
        public void onSignInFailed(NLSDeviceLinkResponse response) {
            // A failed device link falls back to a plain access token request and still marks
            // auto_login, so the launch does not wait on a failed sign-in.
            APIManager.getDefault().requestAccessToken((VolleyListener) null);
            stepsMarker.markStep("auto_login");
        }
    };

    /**
     * Any dialog button click is routed to onCancel, so subclasses implement only onCancel; as an
     * inner class, each instance needs an enclosing activity.
     */
    public abstract class SimpleOnCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onCancel(dialog);
        }
    }

}
