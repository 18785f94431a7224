/*
 * Draws one bout's fan-prediction widget. Before the user votes it shows a who-will-win prompt
 * with two fighter names to tap; afterwards it shows the leading fighter's share of the votes.
 * setFightCard stores the card and program ID and asks the VotePresenter to load votes. A tap on a
 * fighter name posts a vote through the same presenter when a device link exists. The presenter
 * reports back through the anonymous VotePassiveView: showVote picks one of three layouts (vote
 * buttons, result bar, or everything hidden) from the bout's tallies, the card state and a locally
 * stored voted flag, and isTabLive adjusts the header views last.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.Vote;
import com.garlavo.smartphone.ufc.android.presenter.VotePresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VotePassiveView;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;
import com.garlavo.toolkit.util.ParseUtil;

/**
 * Each view field is filled in initViews from the inflated layout, and the callbacks call methods
 * on them without null checks.
 */
public class FightCardPrediction extends FrameLayout implements View.OnClickListener {
    private TextView whoWinText;
    private TextView leftFighterName;
    private TextView rightFighterName;
    /**
     * fightCard and programId stay null until setFightCard runs, and both submitVote and the vote
     * callbacks read them, so votes should only be loaded or posted after that call.
     */
    private FightCard fightCard;
    private VotePresenter votePresenter;
    private ProgressBar voteProgressBar;
    private TextView votePercentText;
    private TextView voteCenterText;
    private TextView voteWinNameText;
    private TextView makePredictionText;
    private boolean isTabLive;
    private String programId;


    public FightCardPrediction(Context context) {
        super(context);
        initViews();
    }

    public FightCardPrediction(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FightCardPrediction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FightCardPrediction(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor calls this. It inflates the layout and attaches it to this view, then
     * looks up the child views by ID.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_fight_card_prediction_vote, this, true);
        makePredictionText= (TextView) findViewById(R.id.prediction_make_prediction);
        ViewUtil.setLocalizedText(makePredictionText,"nl.p.event.predictions.makeyourpredictions");
        whoWinText = (TextView) findViewById(R.id.fight_card_vote);
        leftFighterName = (TextView) findViewById(R.id.left_fighter_name);
        rightFighterName = (TextView) findViewById(R.id.right_fighter_name);
        leftFighterName.setOnClickListener(this);
        // votePassiveView is a field initializer, so it has already run by the time a constructor
        // body calls initViews, and the presenter gets a non-null view here.
        votePresenter = new VotePresenter(votePassiveView);
        voteProgressBar = (ProgressBar) findViewById(R.id.fight_card_vote_num_bar);
        votePercentText = (TextView) findViewById(R.id.fight_card_vote_percent);
        voteCenterText = (TextView) findViewById(R.id.fight_card_vote_center);
        voteWinNameText = (TextView) findViewById(R.id.fight_card_vote_win_name);
    }

    @Override
    public void onClick(View v) {
        // The left name is the red corner and the right name is the blue corner, matching the
        // names set in setFightCard.
        switch (v.getId()) {
            case R.id.left_fighter_name:
                submitVote(true);
                break;
            case R.id.right_fighter_name:
                submitVote(false);
                break;
        }
    }

    public void setFightCard(FightCard fightCard,String programId) {
        this.fightCard = fightCard;
        this.programId = programId;
        whoWinText.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.predictions.whowin"));
        ViewUtil.setText(leftFighterName, fightCard.getRedLastName());
        ViewUtil.setText(rightFighterName, fightCard.getBlueLastName());
        if (leftFighterName != null) {
            leftFighterName.setOnClickListener(this);
        }
        if (rightFighterName != null) {
            rightFighterName.setOnClickListener(this);
        }
        // The presenter was constructed with votePassiveView, so the loaded tallies are drawn by
        // that object's callbacks.
        votePresenter.loadVotes(programId);
    }

    /**
     * When APIManager.getDefault().getDeviceLinkResponse() is null, this shows the localized message and posts nothing.
     */
    private void submitVote(boolean isLeftFighter) {
        // showVoteResult later reads the username from this same device link to build the voted
        // key, so this check has to come before the post.
        if (APIManager.getDefault().getDeviceLinkResponse() == null) {
            Toast.makeText(getContext(), ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.personalize.authmsg"), Toast.LENGTH_LONG).show();
            return;
        }
        votePresenter.postVote(fightCard, isLeftFighter,programId);
    }


    private VotePassiveView votePassiveView = new VotePassiveView() {
        @Override
        public void showVoteResult(Vote vote) {
            // Only this bout's entry of the returned Vote is stored on the card, looked up by the
            // card's bout number.
            fightCard.setVote(vote.getBoutByNum(ParseUtil.toInt(fightCard.getBout())));
            // The voted flag is keyed by username, event ID and bout, so voting on one bout
            // leaves the event's other bouts open to a vote. It has to be written before showVote
            // runs, so the state check in showVote already sees the vote.
            SharedPreferenceUtil.markVoted(getContext(), APIManager.getDefault().getDeviceLinkResponse().getUsername() + fightCard.getEventID() + ":" + fightCard.getBout());
            votePassiveView.showVote(vote);
        }

        @Override
        public void showVote(Vote vote) {
            // The tallies stay zero when the card has no bout or the Vote has no entry for it. If
            // the results path is then taken, a zero total hides the whole section.
            int red = 0;
            int blue = 0;
            // A null vote leaves every view as it was, apart from the isTabLive adjustments at the
            // end.
            if(vote != null){
                if (fightCard.getBout()!=null
                        &&vote.getBoutByNum(ParseUtil.toInt(fightCard.getBout()))!=null){
                    red = ParseUtil.toInt(vote.getBoutByNum(ParseUtil.toInt(fightCard.getBout())).getNumRed());
                    blue = ParseUtil.toInt(vote.getBoutByNum(ParseUtil.toInt(fightCard.getBout())).getNumBlue());
                }

                // Show the results unless the state is "0" or "1" and the user has not voted yet
                if (!TextUtils.equals(fightCard.getState(),"0")  &&
                        !TextUtils.equals(fightCard.getState(),"1") ||
                         (APIManager.getDefault().getDeviceLinkResponse()!=null
                         && APIManager.getDefault().getDeviceLinkResponse().getUsername()!=null
                                && SharedPreferenceUtil.hasVoted(getContext(), APIManager.getDefault().getDeviceLinkResponse().getUsername() + fightCard.getEventID() + ":" + fightCard.getBout()))){
                    // Reached when the card state is neither "0" nor "1" (&& binds before ||), or
                    // when the voted flag is set for this user, event and bout. A missing device
                    // link or username rules out only the second case.
                    int total = red + blue;
                    if (total != 0) {
                        ViewUtil.setViewVisible(makePredictionText,true);
                        ViewUtil.setViewVisible(findViewById(R.id.all_prediction),true);
                        // The divider above the section shows only outside the live tab.
                        ViewUtil.setViewVisible(findViewById(R.id.top_divider),!isTabLive);

                        whoWinText.setVisibility(GONE);
                        // The bar's max is the total and its progress is the red count, so with
                        // red 3 and blue 1 it fills three quarters.
                        voteProgressBar.setMax(total);
                        voteProgressBar.setProgress(red);
                        voteProgressBar.setVisibility(GONE);
                        leftFighterName.setVisibility(GONE);
                        rightFighterName.setVisibility(GONE);
                        votePercentText.setVisibility(VISIBLE);
                        voteCenterText.setVisibility(VISIBLE);
                        voteWinNameText.setVisibility(VISIBLE);
                        voteProgressBar.setVisibility(VISIBLE);
                        // The leader's share is rounded to a whole percent: red 3 and blue 1 gives
                        // round(3/4*100) = 75 with the red last name. A tie falls to the else
                        // branch, so red 2 and blue 2 shows 50% with the blue name.
                        if (red > blue) {
                            votePercentText.setText(Math.round((float) red / total * 100) + "%   ");
                            voteCenterText.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.predictions.voted") + "  ");
                            voteWinNameText.setText(fightCard.getRedLastName());
                        } else {
                            votePercentText.setText(Math.round((float) blue / total * 100) + "%   ");
                            voteCenterText.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.predictions.voted") + "  ");
                            voteWinNameText.setText(fightCard.getBlueLastName());
                        }
                    }else{// no votes yet: hide the prediction section
                        ViewUtil.setViewVisible(makePredictionText,false);
                        ViewUtil.setViewVisible(findViewById(R.id.all_prediction),false);
                        ViewUtil.setViewVisible(findViewById(R.id.top_divider),false);

                        whoWinText.setVisibility(GONE);
                        voteProgressBar.setVisibility(GONE);
                        leftFighterName.setVisibility(GONE);
                        rightFighterName.setVisibility(GONE);
                        votePercentText.setVisibility(GONE);
                        voteCenterText.setVisibility(GONE);
                        voteWinNameText.setVisibility(GONE);
                    }
                } else {

                    // Voting layout: the question and both fighter names, which are the tap
                    // targets for onClick, are shown and the result views are hidden.
                    ViewUtil.setViewVisible(makePredictionText,true);
                    ViewUtil.setViewVisible(findViewById(R.id.all_prediction),true);
                    ViewUtil.setViewVisible(findViewById(R.id.top_divider),false);
                    whoWinText.setVisibility(VISIBLE);
                    votePercentText.setVisibility(GONE);
                    voteCenterText.setVisibility(GONE);
                    voteWinNameText.setVisibility(GONE);

                    leftFighterName.setVisibility(VISIBLE);
                    rightFighterName.setVisibility(VISIBLE);
                    voteProgressBar.setVisibility(GONE);
                    whoWinText.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.predictions.whowin"));

                }
            }
            // This runs after whichever branch above was taken, and even for a null vote. In the
            // live tab it therefore has the last word: the make-prediction label and divider are
            // hidden and the prediction block is shown.
            if (isTabLive){
                ViewUtil.setViewVisible(makePredictionText,false);
                ViewUtil.setViewVisible(findViewById(R.id.all_prediction),true);
                ViewUtil.setViewVisible(findViewById(R.id.top_divider),false);
            }

        }

        @Override
        public void showError(VolleyError volleyError) {
            // On an error reported by the presenter, all content is hidden, as in the zero-vote
            // layout.
            ViewUtil.setViewVisible(makePredictionText,false);
            ViewUtil.setViewVisible(findViewById(R.id.all_prediction),false);
            ViewUtil.setViewVisible(findViewById(R.id.top_divider),false);

            whoWinText.setVisibility(GONE);
            voteProgressBar.setVisibility(GONE);
            leftFighterName.setVisibility(GONE);
            rightFighterName.setVisibility(GONE);
            votePercentText.setVisibility(GONE);
            voteCenterText.setVisibility(GONE);
            voteWinNameText.setVisibility(GONE);
        }

        @Override
        public void showContent() {

        }
    };

    /**
     * Read only inside showVote, so it must be set before votes load to affect the next draw.
     */
    public void setIsTabLive(boolean isTabLive) {
        this.isTabLive = isTabLive;
    }
}
