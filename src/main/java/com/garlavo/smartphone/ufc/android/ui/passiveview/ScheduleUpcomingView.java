/*
 * Takes upcoming NLSPrograms as a list annotated never null, so none is an empty list; content and
 * error calls are inherited.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.services.bean.NLSProgram;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ScheduleUpcomingView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showUpcomingPrograms(@NotNull List<NLSProgram> upcoming);
}
