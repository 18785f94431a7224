/*
 * Playlist screen contract over the base and error contracts, with three callbacks that each take
 * the NLSCategoryProgramsResponse: one takes it alone, one adds an ArrayList of NLSProgram
 * entries, and one adds a List of IFighter entries.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

import java.util.ArrayList;
import java.util.List;

public interface FightPassPlaylistView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {
    void showPlaylist(NLSCategoryProgramsResponse data);
    void showPlaylistPrograms(NLSCategoryProgramsResponse data, ArrayList<NLSProgram> programs);
    void showPlaylistFighters(NLSCategoryProgramsResponse data, List<IFighter> fighters);
}
