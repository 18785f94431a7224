/*
 * Abstract base for job tasks whose pre-execute step always lets execution go ahead, whether or
 * not the task is refreshing.
 */
package com.garlavo.smartphone.ufc.android.core.assist.task;

import com.garlavo.toolkit.assist.task.TaskContext;
import com.garlavo.toolkit.assist.task.impl.JobTask;

public abstract class LaunchTask<Result> extends JobTask<Result> {

  public LaunchTask(TaskContext taskContext) {
    super(taskContext);
  }

  @Override
  protected boolean onPreExecute(boolean refreshing) {
    return true;
  }

}
