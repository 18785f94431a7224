/*
 * Implementers supply only the two click handlers. The three default methods are alternate names
 * that forward to those handlers, so overriding the two abstract ones covers every entry point.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.callback;

import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.services.bean.NLSProgram;

/**
 * Opens the detail page of a program, or of a search result.
 */
public interface OnDetailPageRequestCallback {

    void onProgramClicked(NLSProgram program);

    void onSearchDocClicked(SolrProgramDoc doc);

    default void onProgramDetailRequested(NLSProgram program) {
        onProgramClicked(program);
    }

    default void onProgramDetailRequested(SolrProgramDoc doc) {
        onSearchDocClicked(doc);
    }

    default void requestDetailPage(NLSProgram program) {
        onProgramClicked(program);
    }
}
