package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;

import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The detail screen of a event program: the shared detail screen, whose play list defaults to
 * EVENTS.
 */
public class ProgramDetailEventActivity extends ProgramDetailBaseActivity {

    public static void start(Context context, NLSProgram program) {
        start(context, program, null, null);
    }

    public static void start(Context context, NLSProgram program, PlayListManager.PlayListType type) {
        start(context, program, type, null);
    }

    public static void start(Context context, NLSProgram program, PlayListManager.PlayListType type, ArrayList<NLSProgram> programs) {
        start(context, ProgramDetailEventActivity.class, program, type, programs);
    }

    public static void start(Context context, SolrProgramDoc program) {
        start(context, program, null, null);
    }

    public static void start(Context context, SolrProgramDoc program, PlayListManager.PlayListType type, ArrayList<String> programIds) {
        start(context, ProgramDetailEventActivity.class, program, type, programIds);
    }

    /** Starts a detail screen on a service program or a search doc, with its play list. */
    static void start(Context context, Class<?> screen, Serializable program, PlayListManager.PlayListType type, ArrayList<?> list) {
        boolean doc = program instanceof SolrProgramDoc;
        Intent intent = new Intent(context, screen);
        intent.putExtra(doc ? "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_SOLR" : "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SIMPLE_PROGRAM", program);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_TYPE", type);
        if (list != null) {
            intent.putExtra(doc ? "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_PROGRAM_IDS" : "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_PROGRAMS", list);
        }
        context.startActivity(intent);
    }

    @Override
    protected PlayListManager.PlayListType getPlayListType() {
        PlayListManager.PlayListType type = super.getPlayListType();
        return type != null ? type : PlayListManager.PlayListType.EVENTS;
    }
}
