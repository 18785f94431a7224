/*
 * Alert dialog tied to a foreground launch job. Its OK button is labelled with the localized
 * nl.ui.ok string and finishes the job with result -2, the same value SplashActivity sets when an
 * upgrade is taken or forced.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.assist.AlertDialogHelper;
import com.garlavo.toolkit.assist.job.Job;

class JobAlertDialogHelper extends AlertDialogHelper {

    final Job.ForegroundJob job;

    final SplashActivity activity;

    JobAlertDialogHelper(SplashActivity activity, Context context, String title, String message, Job.ForegroundJob job) {
        super(context, title, message);
        this.activity = activity;
        this.job = job;
    }

    @Override
    public String getPositiveButton(Resources resources) {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.ok");
    }

    @Override
    public void onPositiveButtonClick(DialogInterface dialog) {
        // The result is set before finishJob, so the job completes carrying -2.
        job.setJobResult(-2);
        job.finishJob();
    }
}
