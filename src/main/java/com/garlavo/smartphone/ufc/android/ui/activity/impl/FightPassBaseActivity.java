/*
 * Shared base for FIGHT PASS screens. It closes the screen when the account state changes to a
 * false status and sends every program-open request from its fragments to PageUtil's program
 * detail page, passing on the playlist type and, where given, the list. The class is abstract, so
 * each subclass supplies its own layout.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.os.Bundle;

import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassMasterFragment;
import com.garlavo.smartphone.ufc.android.util.PageUtil;

import java.util.ArrayList;

public abstract class FightPassBaseActivity extends UFCBaseActivity implements FightPassMasterFragment.FightPassDetailRequestCallback {

    @Override
    public void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
    }

    @Override
    public void onAccountStateChanged(boolean status) {
        super.onAccountStateChanged(status);

        // Only a false status closes the screen; a true status keeps it open.
        if (!status) {
            finish();
        }
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
    }

    @Override
    public void openProgram(NLSProgram program, PlayListManager.PlayListType type, ArrayList<NLSProgram> list) {
        PageUtil.openProgramDetail(this, program, type, list);
    }

    @Override
    public void openProgram(NLSProgram program, PlayListManager.PlayListType type) {
        PageUtil.openProgramDetail(this, program, type);
    }

    /**
     * This overload takes a search document and a list of strings instead of NLSProgram objects.
     */
    @Override
    public void openProgram(SolrProgramDoc program, PlayListManager.PlayListType type, ArrayList<String> list) {
        PageUtil.openProgramDetail(this, program, type, list);
    }
}
