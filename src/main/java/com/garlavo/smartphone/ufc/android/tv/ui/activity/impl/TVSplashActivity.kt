/*
 * Runs the TV launch screen. The base launch activity drives the sequence and calls back into this
 * class to show or hide the spinner, run a greeting job, and react to a failed, blocked or offline
 * launch. A greeting configured under nl.app.greeting is shown as a dialog, and the job stays
 * WAITING until a button or a cancel finishes it. When the launch finishes, the extras stored by
 * createIntent decide the next step: either a pending intent is relaunched, or the main screen
 * opens and any deep link is then handled.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import android.view.View
import com.garlavo.app.core.application.manager.LaunchManager
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.util.TVDeepLinkUtil
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseLaunchActivity
import com.garlavo.smartphone.ufc.android.ui.widget.MaterialCircularProgressBar
import com.garlavo.toolkit.assist.job.Job
import com.garlavo.toolkit.util.ParseUtil
import kotlin.jvm.JvmStatic

class TVSplashActivity : UFCBaseLaunchActivity() {

    override fun getLayout() = R.layout.activity_splash

    private var loadingBar: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindLoadingBar()
    }

    /**
     * Only binds the loading bar. Until this runs, loadingBar stays null and showLoading and
     * hideLoading change nothing.
     */
    private fun bindLoadingBar() {
        loadingBar = findViewById<MaterialCircularProgressBar>(R.id.home_loading_bar)
    }

    override fun showLoading() {
        loadingBar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not
        // shift the other views.
        loadingBar?.visibility = View.INVISIBLE
    }

    override fun continueLaunch() {
        super.continueLaunch()
    }

    override fun finishLaunch() {
        // The launch manager is told first, before any screen is started from the extras below.
        LaunchManager.getDefault().onLaunchFinished()
        // These three extras are the ones createIntent writes, and any of them may be null when
        // the splash was started another way.
        val pendingIntent = intent.getParcelableExtra<Intent>("com.garlavo.framework.intent.extra.PENDING_INTENT")
        val deeplinkUri = intent.getParcelableExtra<Uri>("com.garlavo.framework.intent.extra.uri")
        val deeplinkExtra = intent.getParcelableExtra<Bundle>("com.garlavo.framework.intent.extra.extras")
        // resolveActivity returns null when no activity matches, which sends control to the
        // main-screen branch.
        val pendingComponent = pendingIntent?.resolveActivity(packageManager)
        // The pending intent is reused only if it carries data and resolves to an activity in this
        // app's own package. For example, an intent that resolves to another package's activity
        // falls to the else branch and is never started.
        if (pendingIntent != null && pendingIntent.data != null
                && pendingComponent != null && pendingComponent.packageName == packageName) {
            // With the URI grant flags stripped, relaunching the intent hands no read, write,
            // persistable or prefix URI permission to its target.
            pendingIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
            // Setting the resolved component makes startActivity go to the same activity that
            // passed the package check.
            pendingIntent.component = pendingComponent
            startActivity(pendingIntent)
        } else {
            //start the main screen first, then handle the deeplink uri if there is one.
            startActivity(Intent(this, MainActivity::class.java))
            if (deeplinkUri != null) {
                TVDeepLinkUtil(this).handleUri(deeplinkUri, deeplinkExtra, this)
            }
        }
        // The base finishLaunch runs last, after the next screen has been started.
        super.finishLaunch()
    }

    override fun onLaunchFailed() {
        // No dialog is shown once the activity is stopped.
        if (isStopped)
            return

        // Retry calls startLaunch again from this same screen.
        fun retryLaunch() {
            startLaunch()
        }

        // The spinner is hidden so it does not keep spinning behind the error dialog.
        hideLoading()

        // One listener serves both the OK button and a back-press cancel, so either path finishes
        // the activity; only Retry keeps it open.
        val cancelListener = object : SimpleOnCancelListener() {
            override fun onCancel(dialog: DialogInterface) {
                finish()
            }
        }

        AlertDialog.Builder(this)
                .setTitle(NLLocalization.getString("nl.ui.error"))
                .setMessage(NLLocalization.getString("nl.message.offline"))
                .setNegativeButton(NLLocalization.getString("nl.ui.ok"), cancelListener)
                .setOnCancelListener(cancelListener)
                .setPositiveButton(NLLocalization.getString("nl.ui.retry")) { _, _ -> retryLaunch() }
                .show()
    }

    override fun onLaunchBlocked() {
        if (isStopped)
            return

        hideLoading()
        // setCancelable(false) stops back from dismissing the dialog, so OK is the only way out
        // and it always finishes the activity.
        AlertDialog.Builder(this)
                .setTitle(NLLocalization.getString("nl.ui.alert"))
                .setMessage(NLLocalization.getString("nl.message.failedgeo"))
                .setCancelable(false)
                .setPositiveButton(NLLocalization.getString("nl.ui.ok")) { dialog, _ ->
                    dialog.cancel()
                    finish()
                }.show()
    }

    override fun onLaunchOffline() {
        // An offline outcome closes the splash without any dialog, unlike onLaunchFailed.
        finish()
    }

    override fun runLaunchJob(job: Job.ForegroundJob?): Job.Status {
        // A missing greeting title means there is no greeting. The job gets result -1 and FINISHED
        // is returned at once, with no dialog shown.
        val title = NLConfigurations.getParam("nl.app.greeting", "title")
        if (title == null) {
            if (job != null) {
                job.setJobResult(-1)
            }
            return Job.Status.FINISHED
        }

        val message = NLConfigurations.getParam("nl.app.greeting", "message")
        // forceUpgrade is parsed from a string parameter and selects which of the two dialogs is
        // built.
        val forceUpgrade = ParseUtil.parseBoolean(NLConfigurations.getParam("nl.app.greeting", "forceUpgrade"))
        val upgradeUrl = NLConfigurations.getParam("nl.app.greeting", "upgradeUrl")

        // For a plain greeting there is a single OK button, and either OK or a cancel sets result
        // -1 and finishes the job.
        if (!forceUpgrade) {
            val cancelListener = object : SimpleOnCancelListener() {
                override fun onCancel(dialog: DialogInterface) {
                    if (job != null) {
                        job.setJobResult(-1)
                    }
                    if (job != null) {
                        job.finishJob()
                    }
                }
            }

            AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(NLLocalization.getString("nl.ui.ok"), cancelListener)
                    .setOnCancelListener(cancelListener)
                    .show()

            // WAITING leaves the job open, and only the dialog callbacks call finishJob.
            return Job.Status.WAITING
        } else {
            val cancelListener = object : SimpleOnCancelListener() {
                override fun onCancel(dialog: DialogInterface) {
                    if (job != null) {
                        // Inside this branch forceUpgrade is true, so the result set here is -2,
                        // the same as the Update now button sets.
                        job.setJobResult(if (forceUpgrade) -2 else -1)
                    }
                    if (job != null) {
                        job.finishJob()
                    }

                }
            }

            AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(NLLocalization.getString("nl.ui.updatenow")) { _, _ ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl)))
                        if (job != null) {
                            job.setJobResult(-2)
                        }
                        if (job != null) {
                            job.finishJob()
                        }
                    }
                    .setNegativeButton(NLLocalization.getString("nl.ui.nothanks"), cancelListener)
                    .setOnCancelListener(cancelListener)
                    .show()

            return Job.Status.WAITING
        }
    }

    companion object {

        @JvmStatic
        fun createIntent(context: Context, pendingIntent: Intent?, deeplinkUri: Intent?): Intent {
            val intent = Intent(context, TVSplashActivity::class.java)
            intent.putExtra("com.garlavo.framework.intent.extra.PENDING_INTENT", pendingIntent)
            deeplinkUri?.let {
                intent.putExtra("com.garlavo.framework.intent.extra.uri", deeplinkUri.data)
                intent.putExtra("com.garlavo.framework.intent.extra.extras", deeplinkUri.extras)
            }
            return intent
        }
    }

}
