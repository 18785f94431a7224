/*
 * Fighters screen contract adding one callback that receives a list of NLSProgram entries to show.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fighters;

import com.garlavo.services.bean.NLSProgram;

import java.util.List;

public interface FightersVideoView extends BaseFightersView {
    void showFighterVideos(List<NLSProgram> nlsPrograms);
}
