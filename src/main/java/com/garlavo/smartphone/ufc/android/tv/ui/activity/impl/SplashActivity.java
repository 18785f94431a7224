/*
 * Runs the splash screen that waits for the application launch and then hands off to the main
 * screen. onCreate builds a StepsMarker that needs "launch_succeed" and "minimum_splash_time"
 * marked, and registers progress and completion listeners with the shared LaunchManager. Progress
 * callbacks can show greeting or upgrade dialogs that hold the launch job in WAITING until a
 * button finishes it. The launch result is kept in launch. On API 23 and above the write-storage
 * permission is asked for first, and then transitionToMain runs SplashTask, shows a failure
 * dialog, or finishes the activity.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ContentManager;
import com.garlavo.engine.ui.activity.BaseLaunchActivity;
import com.garlavo.engine.ui.activity.CommonActivity;
import com.garlavo.engine.ui.assist.AlertDialogHelper;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.api.AccountResponse;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.assist.job.GetTrackingJob;
import com.garlavo.smartphone.ufc.android.core.assist.job.SaveContentsJob;
import com.garlavo.smartphone.ufc.android.core.assist.task.LaunchTask;
import com.garlavo.smartphone.ufc.android.tv.application.manager.impl.LaunchManager;
import com.garlavo.smartphone.ufc.android.tv.assist.StepsMarker;
import com.garlavo.toolkit.assist.job.Job;
import com.garlavo.toolkit.assist.job.JobExecutor;
import com.garlavo.toolkit.assist.job.JobInterruptedException;
import com.garlavo.toolkit.assist.task.TaskContext;
import com.garlavo.toolkit.assist.task.TaskError;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

public class SplashActivity extends BaseLaunchActivity {

    private static final int MODE_SPLASH = 0;

    private static final int MODE_RESTORE = 1;

    private static final int READ_STORAGE_PERMISSION = 2;

    private static final int WRITE_STORAGE_PERMISSION = 3;

    private int mMode;

    private SplashTask mSplashTask;

    private StepsMarker mStepsMarker;

    AlertDialog dialog;

    int permissionsGranted = 0;

    /**
     * Called by mStepsMarker once its steps count as marked; the splash ends here through
     * notifyLaunchCompleted from the base activity.
     */
    private final StepsMarker.OnStepsMarkedListener mOnStepsMarkedListener = new StepsMarker.OnStepsMarkedListener() {
        @Override
        public void onStepsMarked() {
            notifyLaunchCompleted(false);
        }
    };

    /**
     * Runs for each progress step LaunchManager reports. It updates the progress text, and at the
     * configuration-loaded and geo-loaded steps it hands the job to a validator whose status
     * (FINISHED or WAITING) goes back to the manager; other steps return FINISHED.
     */
    private final LaunchManager.OnLaunchProgressChangedListener mOnLaunchProgressChangedListener = new LaunchManager.OnLaunchProgressChangedListener() {
        @Override
        public Job.Status onLaunchProgressChanged(final Job.ForegroundJob job, int progress) {
            SplashActivity.this.onLaunchProgressChanged(progress, true);
            if (progress == LaunchManager.LAUNCH_PROGRESS_CONFIGURATION_LOADED) {
                return onValidateConfigurationAsync(job);
            } else if (progress == LaunchManager.LAUNCH_PROGRESS_GEO_LOADED) {
                return onValidateGeoAsync(job);
            }

            return Job.Status.FINISHED;
        }
    };

    /**
     * Launch result saved by mOnLaunchCompletedListener and read later by transitionToMain,
     * possibly only after the permission answer arrives: 0 continues, 1 fails, 2 cancels.
     */
    int launch;

    /**
     * On API 23 and above, the permission flow decides when transitionToMain runs; earlier
     * versions go straight on.
     */
    private final LaunchManager.OnLaunchCompletedListener mOnLaunchCompletedListener = new LaunchManager.OnLaunchCompletedListener() {
        @Override
        public void onLaunchCompleted(int result) {
            launch = result;
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions();
                return;
            }
            transitionToMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both named steps must be marked before the listener fires; launch_succeed comes from
        // onLaunchSucceed and minimum_splash_time from initMode.
        StepsMarker.Builder builder = new StepsMarker.Builder().setListener(mOnStepsMarkedListener).setStrict(true);
        builder.add("launch_succeed");
        builder.add("minimum_splash_time");
        mStepsMarker = builder.build();

        // initMode must run after mStepsMarker is built, because it marks or schedules the
        // minimum_splash_time step.
        initMode();
        initComponent();

        LaunchManager manager = LaunchManager.getDefault();
        manager.registerOnLaunchProgressChangedListener(mOnLaunchProgressChangedListener);
        manager.registerOnLaunchCompletedListener(mOnLaunchCompletedListener);

        // If an earlier launch already completed (SplashTask.onPostExecute notifies the
        // application initialized), the steps are replayed up to the last one and launch_succeed
        // is marked at once, without starting a new launch; otherwise the launch starts and the
        // steps reached so far are replayed.
        if (ApplicationManager.getDefault().isApplicationInitialized()) {
            notifyLaunchProgressesChanged(LaunchManager.COUNT_LAUNCH_PROGRESSES - 1);
            onLaunchSucceed();
        } else {
            int progress = manager.startLaunchApplication(1);
            notifyLaunchProgressesChanged(progress);
        }

    }

    /**
     * Loads the product list in the background when the activity is created; its result and errors
     * are ignored, and nothing here waits on it.
     */
    private class RetrieveProductsTask extends BaseTask<Boolean> {
        @Override
        protected boolean onPreExecute(boolean cancelable) {
            return true;
        }

        @Override
        protected Boolean doInBackground() throws NotFoundException, ConnectionException, ParserException {
            return APIManager.getDefault().loadProducts();
        }

        @Override
        protected void onError(TaskError error, boolean exception) {

        }

        @Override
        protected void onPostExecute(Boolean aVoid, boolean exception) {

        }
    }

    private void initMode() {
        // A restore launch is recognised by the LAUNCH intent action; any other action, including
        // none, gives normal splash mode.
        mMode = "com.garlavo.framework.intent.action.LAUNCH".equals(getIntent().getAction()) ? MODE_RESTORE : MODE_SPLASH;
        switch (mMode) {
            case MODE_RESTORE: {
                setTheme(R.style.AppTheme_Restore);
                setContentView(R.layout.activity_splash_restore);
                // Restore mode skips the minimum display time, so only launch_succeed gates the
                // splash.
                mStepsMarker.mark("minimum_splash_time");
            }
            break;

            case MODE_SPLASH: {
                setTheme(R.style.AppTheme_NoTitleBar_FullScreen);
                setContentView(R.layout.activity_splash);
                // Schedules the mark after the delay read from the minimum_splash_time
                // configuration parameter, parsed as a long.
                mStepsMarker.postMark("minimum_splash_time", ParseUtil.parseLong(ConfigurationManager.NLConfigurations.getParam("minimum_splash_time")));
            }
            break;
        }
    }

    private void initComponent() {
        new RetrieveProductsTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the marker and unregistering both listeners keeps the shared LaunchManager
        // from calling back into this destroyed activity.
        mStepsMarker.destroy();
        LaunchManager manager = LaunchManager.getDefault();
        manager.unregisterOnLaunchProgressChangedListener(mOnLaunchProgressChangedListener);
        manager.unregisterOnLaunchCompletedListener(mOnLaunchCompletedListener);
    }

    @Override
    public void onLaunchCompleted() {
        LaunchManager.getDefault().notifySplashShown();

        switch (mMode) {
            case MODE_RESTORE:
                overridePendingTransition(0, 0);
                super.onLaunchCompleted();
                break;

            case MODE_SPLASH:
                Intent pendingIntent = getIntent().getParcelableExtra("com.garlavo.core.intent.extra.PENDING_INTENT");
                // The pending intent is started only if it resolves to an activity in this
                // package, and its four URI-grant flags are cleared first so starting it passes on
                // no read, write, persistable or prefix URI grants.
                if (isOwnActivity(pendingIntent)) {
                    pendingIntent.setFlags(pendingIntent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    startActivity(pendingIntent);
                }
                overridePendingTransition(R.anim.activity_splash_enter, R.anim.activity_splash_exit);
                super.onLaunchCompleted();
                break;
        }
    }

    /**
     * Resolves the intent against the package manager and compares the resolved activity's package
     * with this app's; a null intent, or one that resolves to nothing, gives false.
     */
    private boolean isOwnActivity(Intent intent) {
        if (intent == null) {
            return false;
        }
        ComponentName component = intent.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    /**
     * Shows a two-button dialog with fixed English labels; the caller supplies what OK and Cancel
     * do.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE under WRITE_STORAGE_PERMISSION when it is not yet held,
     * leaving the next step to onRequestPermissionsResult; when it is already held, it goes
     * straight to transitionToMain.
     */
    public void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, "THIS PERMISSION IS REQUIRED"},
                        WRITE_STORAGE_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, "THIS PERMISSION IS REQUIRED"},
                        WRITE_STORAGE_PERMISSION);
            }
        } else {
            transitionToMain();
        }
    }

    /**
     * Acts on the stored launch result. 0 starts SplashTask and marks launch_succeed right after
     * starting it, 1 shows the connection error dialog, and 2 finishes the activity; any other
     * value does nothing.
     */
    public void transitionToMain() {
        switch (launch) {
            case 0:
                mSplashTask = new SplashTask(getTaskContext());
                mSplashTask.execute();
                onLaunchSucceed();
                break;

            case 1:
                onLaunchFailed();
                break;

            case 2:
                onLaunchCanceled();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    transitionToMain();
                }
            }
            break;
            // A denied write permission shows a dialog: OK asks again through requestPermissions,
            // and Cancel ends the whole process with System.exit(0), so the splash cannot continue
            // without the permission.
            case WRITE_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    transitionToMain();

                } else {
                    showMessageOKCancel("This permission is required for the media this app provides.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            });
                }
        }
    }

    /**
     * Maps a progress step to its status text; the text is set only when checkStrict is true,
     * which notifyLaunchProgressesChanged passes just for the latest step.
     */
    void onLaunchProgressChanged(int progress, boolean checkStrict) {
        if (progress == LaunchManager.LAUNCH_PROGRESS_CONFIGURATION_LOADED) {
        }

        if (checkStrict) {
            if (progress == LaunchManager.LAUNCH_PROGRESS_IDLE) {
                setLaunchProgressText("Loading Configuration");
            } else if (progress == LaunchManager.LAUNCH_PROGRESS_CONFIGURATION_LOADED) {
                setLaunchProgressText("Loading Contents");
            }
        }
    }

    private void setLaunchProgressText(String text) {
    }

    /**
     * Replays every step from LAUNCH_PROGRESS_IDLE up to progress. For example, a progress two
     * steps above idle makes three calls and only the third passes true, so earlier steps don't
     * overwrite the text.
     */
    private void notifyLaunchProgressesChanged(int progress) {
        for (int i = LaunchManager.LAUNCH_PROGRESS_IDLE; i <= progress; i++) {
            this.onLaunchProgressChanged(i, i == progress);
        }
    }

    /**
     * Marks one of the two steps mStepsMarker waits for; the splash closes once
     * minimum_splash_time is also marked.
     */
    void onLaunchSucceed() {
        mStepsMarker.mark("launch_succeed");
    }

    /**
     * Shows an error dialog with the bad-connection message whose negative OK button finishes the
     * activity.
     */
    void onLaunchFailed() {
        AlertDialogHelper.show(new AlertDialogHelper(this) {

            @Override
            public String getTitle(Resources resources) {
                return resources.getString(R.string.error);
            }

            @Override
            public String getMessage(Resources resources) {
                return resources.getString(R.string.badconnection);
            }

            @Override
            public String getNegativeButton(Resources resources) {
                return resources.getString(R.string.ok);
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                finish();
            }
        });
    }

    void onLaunchCanceled() {
        finish();
    }

    /**
     * Reads the nl.app.greeting configuration. With no title, the job finishes at once with result
     * -1; with a title but no upgradeUrl, an OK dialog is shown; with an upgradeUrl, an update
     * prompt is shown. Dialog paths return WAITING, and the job stays open until a button sets the
     * result and calls finishJob.
     */
    Job.Status onValidateConfigurationAsync(final Job.ForegroundJob job) {
        String title = ConfigurationManager.NLConfigurations.getParam("nl.app.greeting", "title");
        if (title == null) {
            job.setJobResult(-1);
            return Job.Status.FINISHED;
        }

        String message = ConfigurationManager.NLConfigurations.getParam("nl.app.greeting", "message");
        final String upgradeUrl = ConfigurationManager.NLConfigurations.getParam("nl.app.greeting", "upgradeUrl");
        if (upgradeUrl == null) {
            AlertDialogHelper.show(new AlertDialogHelper(this, title, message) {
                @Override
                public String getNegativeButton(Resources resources) {
                    return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.ok");
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    job.setJobResult(-1);
                    job.finishJob();
                }
            });
            // WAITING keeps the launch from moving past this step until the OK handler finishes
            // the job with -1.
            return Job.Status.WAITING;
        }

        // With forceUpgrade, declining gives -2, the same result as pressing update; otherwise
        // declining gives -1. For example, forceUpgrade true and "no thanks" pressed yields -2.
        final boolean forceUpgrade = ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("nl.app.greeting", "forceUpgrade"));
        AlertDialogHelper.show(new AlertDialogHelper(this, title, message) {
            @Override
            public String getPositiveButton(Resources resources) {
                return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.updatenow");
            }

            @Override
            public String getNegativeButton(Resources resources) {
                return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.nothanks");
            }

            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                // Opens the upgrade URL with ACTION_VIEW before finishing the job with -2.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
                startActivity(intent);

                job.setJobResult(-2);
                job.finishJob();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                job.setJobResult(forceUpgrade ? -2 : -1);
                job.finishJob();
            }
        });

        return Job.Status.WAITING;
    }

    /**
     * Performs no check: the geo step always finishes at once with result -1.
     */
    Job.Status onValidateGeoAsync(Job.ForegroundJob job) {
        job.setJobResult(-1);
        return Job.Status.FINISHED;
    }


    /**
     * Background task that calls autoDeviceLinking(true) and returns null; onPreExecute returns
     * false, and the result and errors are ignored.
     */
    private class AutoDeviceLinkingTask extends BaseTask<AccountResponse> {
        @Override
        protected boolean onPreExecute(boolean refreshing) {
            return false;
        }

        @Override
        protected AccountResponse doInBackground() throws NotFoundException, ConnectionException, ParserException {
            APIManager.getDefault().autoDeviceLinking(true);
            return null;
        }

        @Override
        protected void onError(TaskError error, boolean exception) {

        }

        @Override
        protected void onPostExecute(AccountResponse accountResponse, boolean exception) {

        }
    }

    /**
     * Final launch work, started from transitionToMain with the activity's task context. It
     * fetches the QOS tracking script and stores it; on success it notifies the application
     * initialized, so a later onCreate skips the launch.
     */
    private class SplashTask extends LaunchTask<Boolean> {

        public SplashTask(TaskContext taskContext) {
            super(taskContext);
        }

        @Override
        protected Boolean doInBackground(JobExecutor executor) throws JobInterruptedException {
            // fetch QOS TRACKING JS

            GetTrackingJob trackingJob = executor.submit(new GetTrackingJob(ConfigurationManager.NLConfigurations.getParam("nl.service.qos", "jsFile")));

            // The save job needs the fetched script, so await blocks until the tracking job ends;
            // JobInterruptedException from either call propagates out.
            executor.await(trackingJob);

            SaveContentsJob saveContentsJob = new SaveContentsJob();
            saveContentsJob.qosJs = trackingJob.getResult();
            executor.execute(saveContentsJob);

            return Boolean.TRUE;
        }

        /**
         * Any failure shows an error dialog (the same string serves as title and message) whose OK
         * button finishes the activity.
         */
        @Override
        protected void onError(TaskError error, boolean exception) {

            AlertDialogHelper.show(new AlertDialogHelper(SplashActivity.this) {

                @Override
                public String getTitle(Resources resources) {
                    return resources.getString(R.string.COMMON_DIALOG_TITLE_ERROR);
                }

                @Override
                public String getMessage(Resources resources) {
                    return resources.getString(R.string.COMMON_DIALOG_TITLE_ERROR);
                }

                @Override
                public String getNegativeButton(Resources resources) {
                    return resources.getString(R.string.COMMON_DIALOG_BUTTON_OK);
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    finish();
                }
            });
        }

        @Override
        protected void onPostExecute(Boolean result, boolean exception) {
            // After marking the application initialized, records the config update time as
            // SystemClock.elapsedRealtime (milliseconds since boot) and stores the device id only
            // when it is non-empty.
            ApplicationManager.getDefault().notifyApplicationInitialized();
            ContentManager.NLContents.setContent("app.content.CONTENT_CONFIG_UPDATED_TIME", SystemClock.elapsedRealtime());

            String deviceId = DeviceUtil.getDeviceId(SplashActivity.this);
            if (!TextUtils.isEmpty(deviceId)) {
                ContentManager.NLContents.setContent("app.content.CONTENT_DEVICE_ID", deviceId);
            }
        }
    }
}
