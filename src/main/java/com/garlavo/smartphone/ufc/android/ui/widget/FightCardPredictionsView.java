/*
 * Predictions tab of a fight card. It hosts a FightCardPrediction widget and a FanScoreComposite
 * built over the same inflated layout. setProgram records the program ID and passes the program on
 * to the composite. setCards then binds the composite to the current card and list and hands the
 * current card, with that ID, to the prediction widget, so setProgram must come first for votes to
 * load against the right program. Detaching the view refreshes and then stops the composite.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.FightCardTabType;
import com.garlavo.smartphone.ufc.android.bean.FightCard;

import java.util.List;

public class FightCardPredictionsView extends FightCardBaseTabView {

    private FightCardPrediction prediction;
    private FanScoreComposite fanScoreComposite;
    private String programId;

    public FightCardPredictionsView(Context context) {
        super(context);
        initView(context);
    }

    public FightCardPredictionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FightCardPredictionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FightCardPredictionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    protected void initView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.comp_fight_card_info_view_prediction, this, true);
        // findViewById returns null if the layout lacks this ID, which is why
        // setPredictionWithFightCard checks for null.
        prediction = (FightCardPrediction) findViewById(R.id.detail_fight_card_prediction);

        // The composite is created in every constructor path, so setCards uses it without a null
        // check.
        fanScoreComposite = new FanScoreComposite(view,context,false);
    }

    public void setProgram(NLSProgram program){
        programId = program.getId();
        if(fanScoreComposite != null){
            fanScoreComposite.setProgram(program);
        }
    }

    private void setPredictionWithFightCard(FightCard fightCard) {
        if (prediction != null) {
            prediction.setVisibility(VISIBLE);
            // This tab always uses the non-live layout of the prediction widget. setIsTabLive is
            // called before setFightCard so that the flag is set before the votes are loaded.
            prediction.setIsTabLive(false);
            prediction.setFightCard(fightCard, programId);
        }
    }

    /**
     * currentItem goes to both the composite and the prediction widget, while the full list goes
     * only to the composite.
     */
    public void setCards(FightCard currentItem, List<FightCard> fightCards) {

        fanScoreComposite.bindFightCard(currentItem,fightCards);

        setPredictionWithFightCard(currentItem);
    }


    public void setIsTab(boolean isTab){
        if(fanScoreComposite != null){
            fanScoreComposite.setCompactMode(isTab);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(fanScoreComposite != null){
            fanScoreComposite.refreshLiveScores();
            fanScoreComposite.stop();
        }
    }

    @Override
    public FightCardTabType getViewType() {
        return FightCardTabType.PREDICTIONS;
    }
}
