/*
 * Runs the app's launch screen on top of UFCBaseLaunchActivity. It shows a loading bar and an
 * optional banner ad while the base class drives the launch, then reacts to the base's outcome
 * callbacks. runLaunchJob adds a greeting step that can hold the launch open with a dialog until
 * the user answers it, and can open an upgrade URL. When the launch finishes, it starts one of two
 * things: a pending intent passed in through newIntent, if that intent passes its checks, or
 * MainActivity with the original intent's deep-link data copied over. Offline, blocked and failed
 * outcomes lead to a retry dialog, a non-cancelable alert or finish().
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.kahuna.sdk.Kahuna;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.InAppAlertManager;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseLaunchActivity;
import com.garlavo.smartphone.ufc.android.util.DeepLinkUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.toolkit.assist.job.Job.ForegroundJob;
import com.garlavo.toolkit.assist.job.Job.Status;
import com.garlavo.toolkit.util.ParseUtil;

public class SplashActivity extends UFCBaseLaunchActivity {

    /**
     * Both views come from the layout through bindViews and are null when the layout lacks those
     * ids, so every use checks them first.
     */
    private FrameLayout adsFrame;
    /**
     * Set only when setupAds gets as far as creating the view; otherwise it stays null and the
     * lifecycle methods skip it.
     */
    private AdView adView;
    private View loadingView;

    /**
     * finishLaunch reads the same extra key back and only starts the wrapped intent if it resolves
     * to an exported activity of this package.
     */
    public static Intent newIntent(Context context, Intent pendingIntent) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("com.garlavo.framework.intent.extra.PENDING_INTENT", pendingIntent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setupAds, which returns early when adsFrame is null.
        bindViews();
        setupAds();
    }

    @Override
    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideLoading() {
        if (loadingView != null) {
            // INVISIBLE keeps the bar's space in the layout, so surrounding views don't shift when
            // it hides.
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindViews() {
        adsFrame = (FrameLayout) findViewById(R.id.ads_frame);
        loadingView = findViewById(R.id.home_loading_bar);
    }

    private void setupAds() {
        String adUnit = SharedPreferenceUtil.getAdUnitId(this);
        // No ad is shown when the frame is missing or no ad unit id is stored in preferences.
        if (adsFrame == null || TextUtils.isEmpty(adUnit)) {
            return;
        }
        try {
            // Clears any earlier child so a second run does not stack banners in the frame.
            adsFrame.removeAllViews();
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(adUnit);
            adView.setAdSize(new AdSize(300, 50));
            adView.setVerticalScrollBarEnabled(false);
            adView.setHorizontalScrollBarEnabled(false);
            adsFrame.setVerticalScrollBarEnabled(false);
            adsFrame.setHorizontalScrollBarEnabled(false);
            adsFrame.addView(adView);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        // The ad is paused before the base pause, the reverse of onResume, which resumes it after
        // super.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onLaunchSucceeded() {
        super.onLaunchSucceeded();
        // In-app alerts start only after a successful launch.
        InAppAlertManager.getInstance().start();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Drops the listener before destroying the ad so no ad callbacks reach this finished
            // activity.
            adView.setAdListener(null);
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void startLaunch() {
        // Passes the log manager's debug flag to the SDK instance before the base launch starts;
        // Retry in the offline dialog also comes back through here.
        Kahuna.getInstance().a(LogManager.getInstance().getDebugEnabled());
        super.startLaunch();
    }

    @Override
    protected void finishLaunch() {
        // Records the launch as done before handing off to the next screen.
        LaunchManager.getDefault().markLaunchCompleted();
        Intent pendingIntent = getIntent().getParcelableExtra("com.garlavo.framework.intent.extra.PENDING_INTENT");
        if (pendingIntent != null) {
            // The extra is kept only if it resolves to an activity that is exported and belongs to
            // this app's own package; any other result drops it, and MainActivity opens instead.
            ActivityInfo target = pendingIntent.resolveActivityInfo(getPackageManager(), 0);
            if (target == null || !target.exported || !getPackageName().equals(target.packageName)) {
                pendingIntent = null;
            }
        }
        if (pendingIntent != null) {
            startActivity(pendingIntent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // Carries the launch intent's deep-link data into MainActivity so it can act on the
            // link.
            DeepLinkUtil.copyData(getIntent(), intent);
            startActivity(intent);
        }
        // The transition applies to the startActivity call just made, so it must follow it.
        overridePendingTransition(R.anim.activity_splash_enter, R.anim.activity_splash_exit);
        super.finishLaunch();
    }

    @Override
    protected void onLaunchOffline() {
        // A dialog can't be shown on a destroyed activity, so a late callback does nothing.
        if (isDestroyed()) {
            return;
        }
        hideLoading();
        // OK and cancel by back or outside touch both finish the activity, while Retry runs
        // startLaunch again.
        final SimpleOnCancelListener cancelListener = new SimpleOnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        };
        DialogInterface.OnClickListener retryListener = (dialog, which) -> SplashActivity.this.startLaunch();
        new AlertDialog.Builder(this)
                .setTitle(NLLocalization.getString("nl.ui.error"))
                .setMessage(NLLocalization.getString("nl.message.offline"))
                .setNegativeButton(NLLocalization.getString("nl.ui.ok"), cancelListener)
                .setOnCancelListener(cancelListener)
                .setPositiveButton(NLLocalization.getString("nl.ui.retry"), retryListener)
                .show();
    }

    @Override
    protected void onLaunchBlocked() {
        if (isDestroyed()) {
            return;
        }
        hideLoading();
        // Not cancelable, so OK is the only way out, and it always finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle(NLLocalization.getString("nl.ui.alert"))
                .setMessage(NLLocalization.getString("nl.message.failedgeo"))
                .setCancelable(false)
                .setPositiveButton(NLLocalization.getString("nl.ui.ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onLaunchFailed() {
        finish();
    }

    @Override
    protected Status runLaunchJob(final ForegroundJob job) {
        // A missing greeting title means no greeting step, so the job finishes at once with result
        // -1.
        final String title = NLConfigurations.getParam("nl.app.greeting", "title");
        if (title == null) {
            // No greeting configured
            job.setJobResult(-1);
            return Status.FINISHED;
        }
        final String message = NLConfigurations.getParam("nl.app.greeting", "message");
        final boolean forceUpgrade = ParseUtil.parseBoolean(NLConfigurations.getParam("nl.app.greeting", "forceUpgrade"));
        final String upgradeUrl = NLConfigurations.getParam("nl.app.greeting", "upgradeUrl");

        // Without a forced upgrade there is only an OK button; any dismissal records -1 and calls
        // finishJob, which ends the WAITING state.
        if (!forceUpgrade) {
            SimpleOnCancelListener cancelListener = new SimpleOnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    job.setJobResult(-1);
                    job.finishJob();
                }
            };
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(NLLocalization.getString("nl.ui.ok"), cancelListener)
                    .setOnCancelListener(cancelListener)
                    .show();
            // WAITING keeps the launch paused until a dialog listener calls finishJob.
            return Status.WAITING;
        } else {
            SimpleOnCancelListener cancelListener = new SimpleOnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // This branch runs only when forceUpgrade is true, so the expression always
                    // gives -2, the same result as the update button.
                    job.setJobResult(forceUpgrade ? -2 : -1);
                    job.finishJob();
                }
            };
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(NLLocalization.getString("nl.ui.updatenow"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens upgradeUrl with ACTION_VIEW before finishing the job with -2.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl)));
                            job.setJobResult(-2);
                            job.finishJob();
                        }
                    })
                    .setNegativeButton(NLLocalization.getString("nl.ui.nothanks"), cancelListener)
                    .setOnCancelListener(cancelListener)
                    .show();
            return Status.WAITING;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }
}
