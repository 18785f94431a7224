/*
 * Background job that fetches text from a URL through HttpDataService and keeps it, trimmed, for
 * getResult. Connection and not-found failures are caught and printed, so the job finishes either
 * way and getResult then returns the empty string.
 */
package com.garlavo.smartphone.ufc.android.core.assist.job;

import com.garlavo.common.connection.HttpDataService;
import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.toolkit.assist.job.Job;

public class GetTrackingJob extends Job.BackgroundJob {

  private String url;
  private String mResult = "";

  public GetTrackingJob(String url) {
    this.url = url;
  }

  @Override
  protected Job.Status onStart() throws InterruptedException {
    try {
      String rawData = HttpDataService.getRemoteData(url);
      // A null response becomes the empty string, so getResult never returns null.
      mResult = rawData != null ? rawData.trim() : "";
    } catch (ConnectionException e) {
      e.printStackTrace();
    } catch (NotFoundException e) {
      e.printStackTrace();
    }
    // The job result is -1 whether or not the fetch succeeded, so callers read the text through
    // getResult.
    setJobResult(-1);
    return Job.Status.FINISHED;
  }
  public String getResult() {
    return mResult;
  }

}
