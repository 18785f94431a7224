/*
 * Child row that shows a fight card under a program: a title, a live-now label that appears while
 * the card is active, and a FightCardView in detail mode. bindFightCard sets up that view and
 * passes it the program, card and stats. setFightCardListener and setPlaying forward to it. All
 * three skip the view if the layout lacks it.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.FightCardViewStats;
import com.garlavo.smartphone.ufc.android.ui.widget.FightCardHeaderView;
import com.garlavo.smartphone.ufc.android.ui.widget.FightCardView;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class DetailEventProgramFightCardViewHolder extends BaseRecyclerViewHolder {

    private final TextView titleView;
    private final FightCardView fightCardView;
    private final TextView liveNowView;

    private FightCardHeaderView.OnFightCardClickListener listener;

    public DetailEventProgramFightCardViewHolder(View itemView) {
        super(itemView);
        titleView = findView(R.id.fight_card_item_title);
        fightCardView = findView(R.id.fight_card_view);
        liveNowView = findView(R.id.detail_live_now);
    }

    public void bindFightCard(NLSProgram program, FightCard fightCard, FightCardViewStats statsView) {
        // A null card leaves every view as the previous bind drew it.
        if (fightCard == null) return;

        // The label text is set on every bind, and its visibility follows
        // ProgramUtil.isCardActive.
        ViewUtil.setText(liveNowView, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.video.livenow"));
        ViewUtil.setViewVisible(liveNowView, ProgramUtil.isCardActive(fightCard));
        setTextValue(titleView, fightCard.getTitle());
        if (fightCardView != null) {
            fightCardView.setIsDetailViewHolder(true);
            // The live tab is shown when the program has a live stream or a live fight card.
            fightCardView.setShowLiveTab(ProgramUtil.hasLiveStream(program) || ProgramUtil.hasLiveFightCard(program));
            fightCardView.setProgram(program);
            // Detail mode, the live-tab flag and the program are all set before the data, in this
            // order.
            fightCardView.setData(fightCard, statsView, false, null);
        }
    }

    public void setFightCardListener(FightCardHeaderView.OnFightCardClickListener listener) {
        // The listener is kept and also handed straight to the FightCardView when one exists.
        this.listener = listener;
        if (fightCardView != null) {
            fightCardView.setFightCardListener(this.listener);
        }
    }

    public void setPlaying(boolean playing) {
        if (fightCardView != null) {
            fightCardView.setPlaying(playing);
        }
    }
}
