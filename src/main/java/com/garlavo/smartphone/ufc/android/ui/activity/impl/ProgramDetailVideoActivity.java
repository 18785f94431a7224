/*
 * Opens the shared program detail screen for a video, with the same four starters as the event
 * screen. A program is given either as a full program or as a search document, optionally with a
 * play list type and the programs or ids around it. The type extra is put even when null.
 * getPlayListType falls back to RELATED_VIDEOS when no type came in.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;

import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;

import java.util.ArrayList;

/**
 * The detail screen of a video program: the shared detail screen, whose play list defaults to
 * RELATED_VIDEOS.
 */
public class ProgramDetailVideoActivity extends ProgramDetailBaseActivity {

    /**
     * No type and no list, so the play list defaults to RELATED_VIDEOS.
     */
    public static void start(Context context, NLSProgram program) {
        start(context, program, null, null);
    }

    public static void start(Context context, NLSProgram program, PlayListManager.PlayListType type) {
        start(context, program, type, null);
    }

    public static void start(Context context, NLSProgram program, PlayListManager.PlayListType type, ArrayList<NLSProgram> programs) {
        Intent intent = new Intent(context, ProgramDetailVideoActivity.class);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SIMPLE_PROGRAM", program);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_TYPE", type);
        // The programs extra is added only for a non-null list, so its absence means no list was
        // given.
        if (programs != null) {
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_PROGRAMS", programs);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, SolrProgramDoc program) {
        start(context, program, null, null);
    }

    /**
     * Here the play list is given as program ids, under a separate key from the programs list.
     */
    public static void start(Context context, SolrProgramDoc program, PlayListManager.PlayListType type, ArrayList<String> programIds) {
        Intent intent = new Intent(context, ProgramDetailVideoActivity.class);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_SOLR", program);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_TYPE", type);
        if (programIds != null) {
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_PROGRAM_IDS", programIds);
        }
        context.startActivity(intent);
    }

    @Override
    protected PlayListManager.PlayListType getPlayListType() {
        PlayListManager.PlayListType type = super.getPlayListType();
        // An explicit type, such as one passed to the three-argument start, is kept; only a
        // missing one becomes RELATED_VIDEOS.
        return type != null ? type : PlayListManager.PlayListType.RELATED_VIDEOS;
    }
}
