/*
 * Takes a list of NLSProgram to show, plus the inherited content and error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.services.bean.NLSProgram;

import java.util.List;

public interface ProgramsPassiveView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showPrograms(List<NLSProgram> program);
}
