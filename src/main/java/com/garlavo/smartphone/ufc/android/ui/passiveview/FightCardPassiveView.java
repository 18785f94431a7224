/*
 * Both calls concern one NLSProgram. One passes its fight card list, annotated never null, with
 * whether the user can access it; the other passes its live and access flags.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.FightCard;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface FightCardPassiveView extends BasePassiveView {

    void showFightCards(NLSProgram program, @NotNull ArrayList<FightCard> fightCardList, boolean userCanAccess);

    void showProgramFlags(NLSProgram program, boolean isLive, boolean usrCanAccess);

}
