package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;

import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;

import java.util.ArrayList;

/**
 * The detail screen of a video program: the shared detail screen, whose play list defaults to
 * RELATED_VIDEOS.
 */
public class ProgramDetailVideoActivity extends ProgramDetailBaseActivity {

    public static void start(Context context, NLSProgram program) {
        start(context, program, null, null);
    }

    public static void start(Context context, NLSProgram program, PlayListManager.PlayListType type) {
        start(context, program, type, null);
    }

    public static void start(Context context, NLSProgram program, PlayListManager.PlayListType type, ArrayList<NLSProgram> programs) {
        ProgramDetailEventActivity.start(context, ProgramDetailVideoActivity.class, program, type, programs);
    }

    public static void start(Context context, SolrProgramDoc program) {
        start(context, program, null, null);
    }

    public static void start(Context context, SolrProgramDoc program, PlayListManager.PlayListType type, ArrayList<String> programIds) {
        ProgramDetailEventActivity.start(context, ProgramDetailVideoActivity.class, program, type, programIds);
    }

    @Override
    protected PlayListManager.PlayListType getPlayListType() {
        PlayListManager.PlayListType type = super.getPlayListType();
        return type != null ? type : PlayListManager.PlayListType.RELATED_VIDEOS;
    }
}
