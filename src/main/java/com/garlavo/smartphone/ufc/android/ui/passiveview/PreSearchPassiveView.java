/*
 * Category docs and program docs arrive through separate calls, each as an ArrayList of its nested
 * doc type; content and error calls are inherited.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.smartphone.ufc.android.bean.PreSearchCatDocs;
import com.garlavo.smartphone.ufc.android.bean.PreSearchProgramDocs;

import java.util.ArrayList;

public interface PreSearchPassiveView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {
    void showCatDocs(ArrayList<PreSearchCatDocs.PreSearchCatDoc> catDocs);

    void showProgramDocs(ArrayList<PreSearchProgramDocs.PreSearchProgramDoc> programDocs);
}
