/*
 * Contract for scheduling a configured task and cancelling it by its config or by tag.
 */
package com.garlavo.android.nlwidgetkit.scheduler;

import androidx.annotation.NonNull;

public interface INLScheduler {

    NLSchedulerConfig schedule(@NonNull NLSchedulerConfig config);

    void cancel(@NonNull NLSchedulerConfig config);

    void cancelByTag(@NonNull String tag);
}
