/*
 * Foreground job whose caller sets the public script fields before it runs; on start it hands the
 * three tracking scripts to the default UFCTrackingManager. The menu field is not read here.
 */
package com.garlavo.smartphone.ufc.android.core.assist.job;

import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCTrackingManager;
import com.garlavo.toolkit.assist.job.Job;

public class SaveContentsJob extends Job.ForegroundJob {

  public DynamicMenu menu;
  public String gaJs;
  public String oaJs;
  public String qosJs;

  @Override
  protected Job.Status onStart() throws InterruptedException {
    // The argument order is qos, ga, oa, which differs from the order the fields are declared in.
    UFCTrackingManager.getDefault().notifyTrackingDataLoaded(qosJs, gaJs, oaJs);
    return Job.Status.FINISHED;
  }
}
