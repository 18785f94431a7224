/*
 * Drives the per-round scoring panel for one fight card: the user's own round picks go in one
 * container and audience average scores per round go in another. bindFightCard resets the round
 * state, loads the user's picks through loadScores and asks a FanScoringPresenter to load the
 * program; the presenter answers through passiveView, whose callbacks rebuild both sets of rows.
 * On the live round, spinner choices are written into cardScores, saved to shared preferences by
 * onReset and sent through submitScores, which holds later changes within one round behind a
 * 30-second delay. setProgram should be called before bindFightCard, since loadScores reads the
 * program id whenever saved scores exist, and stop cancels any delayed send without sending it.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.AudFanScoring;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.presenter.FanScoringPresenter;
import com.garlavo.smartphone.ufc.android.presenter.FanScoringSubmitPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FanScoringPassiveView;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.BaseRecyclerViewHolder;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class FanScoreComposite {
    private Context context;
    private boolean compactMode;
    private boolean playerMode;
    private NLSProgram program;
    /**
     * Zero-based index of the live round, parsed from the card's getCr(); bindFightCard sets it to
     * -1 when the card has none. Rows compare their position with it, and the spinner listeners
     * use it as the index of the prediction they write.
     */
    private int currentRound = 0;
    /**
     * Round of the last submitScores call. Starting at -1 makes the first bindFightCard clear
     * redScore and blueScore, and makes a change of round send at once instead of after a delay.
     */
    private int lastRound = -1;
    private FightCard fightCard;
    private AudFanScoring audienceScoring;
    private FanScoringPresenter scoringPresenter;

    private LinearLayout predictionsContainer;
    private InfoItemViewHolder totalHolder;
    private LinearLayout infoRootLayout;
    private TextView liveLeftText;
    private TextView liveRightText;
    private TextView liveCenterText;

    private ViewGroup audPredictionsContainer;
    private InfoItemViewHolder totalRowHolder;
    private FanScoringSubmitPresenter submitPresenter;
    /**
     * One entry per bout, each holding one Prediction per round, where "--" means no pick. The
     * rows, the spinner listeners and the totals all read this shared list, and onReset saves it
     * as a whole.
     */
    private List<SharedPreferenceUtil.OneFightCardScore> cardScores;
    private SharedPreferenceUtil.YourScores yourScores;
    /**
     * Latest numeric pick for the live round on each side; 0 means no pick yet, and sendScores
     * sends nothing until both are non-zero.
     */
    private int redScore = 0;
    private int blueScore = 0;
    /**
     * bindRound clears these flags so that the first selection callback, fired by the binding's
     * own setSelection, only sets the flag and does not save or submit.
     */
    private boolean redTouched = false;
    private boolean blueTouched = false;
    /**
     * Created by the first submitScores call; stop sets it back to null, so the first change after
     * a stop is sent at once.
     */
    private Handler handler;
    /**
     * The delayed send now queued on the handler, or null; FanScoreRunnable clears it when it
     * runs.
     */
    private Runnable pendingSubmit;

    /**
     * Finds every view by id in containerView; any of them may be missing from a given layout,
     * which is why most later uses check for null. The three score headers get localized text only
     * when this layout has them.
     */
    public FanScoreComposite(View containerView,Context context, boolean playerMode) {
        this.context = context;
        this.playerMode = playerMode;
        audPredictionsContainer = (ViewGroup) containerView.findViewById(R.id.fight_card_predicionts_container_in_aud);
        predictionsContainer = (LinearLayout) containerView.findViewById(R.id.fight_card_predicionts_container);
        liveLeftText = (TextView) containerView.findViewById(R.id.fight_card_item_live_left);
        liveRightText = (TextView) containerView.findViewById(R.id.fight_card_item_live_right);
        liveCenterText = (TextView) containerView.findViewById(R.id.fight_card_item_live_center);
        infoRootLayout = (LinearLayout) containerView.findViewById(R.id.fight_card_item_info_root);

        TextView audAvgRedScore = (TextView) containerView.findViewById(R.id.average_audience_score);
        if (audAvgRedScore != null) {
            ViewUtil.setLocalizedText(audAvgRedScore, "nl.p.event.predictions.avgscore");
        }
        TextView audAvgBlueScore = (TextView) containerView.findViewById(R.id.prediction_avg_audience_score);
        TextView yourRedScore = (TextView) containerView.findViewById(R.id.prediction_your_score);
        if (audAvgBlueScore != null) {
            ViewUtil.setLocalizedText(audAvgBlueScore, "nl.p.event.predictions.avgscore.aka");
        }
        if (yourRedScore != null) {
            ViewUtil.setLocalizedText(yourRedScore, "nl.p.event.predictions.yourscore");
        }
    }

    /**
     * Fills cardScores. Saved picks are used only when their program id matches the current
     * program; otherwise blank picks are built for each card. For example, a card with
     * getRoundsNum "3" gets rounds "0", "1" and "2", each with "--" on both sides. When there are
     * no matching saved scores and cards is null, cardScores keeps its previous value.
     */
    @SuppressWarnings("unchecked")
    private void loadScores(List<FightCard> cards) {
        // The centre heading uses a longer key on devices that are not phones and a short one on
        // phones.
        if (liveCenterText != null) {
            if (!DeviceManager.getDefault().isPhone()) {
                ViewUtil.setLocalizedText(liveCenterText, "nl.p.event.predictions.scorefight");
            } else {
                ViewUtil.setLocalizedText(liveCenterText, "nl.p.event.vs");
            }
        }
        yourScores = (SharedPreferenceUtil.YourScores) SharedPreferenceUtil.getYourScores(context);
        if (yourScores != null && TextUtils.equals(yourScores.getProgramId(), program.getId())) {
            cardScores = yourScores.getScores();
        } else {
            if (cards != null) {
                cardScores = new ArrayList<>();
                for (int i = 0; i < cards.size(); i++) {
                    List<FightCard.Prediction> predictions = new ArrayList<>();
                    if (cards.get(i).getRoundsNum() != null) {
                        for (int j = 0; j < ParseUtil.toInt(cards.get(i).getRoundsNum()); j++) {
                            FightCard.Prediction prediction = new FightCard.Prediction();
                            prediction.setRed("--");
                            prediction.setBlue("--");
                            prediction.setRoud(Integer.toString(j));
                            predictions.add(prediction);
                        }
                    }
                    SharedPreferenceUtil.OneFightCardScore oneFightCardScore = new SharedPreferenceUtil.OneFightCardScore(cards.get(i).getBout(), predictions);
                    cardScores.add(oneFightCardScore);
                }
            }
        }
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setProgram(NLSProgram program) {
        this.program = program;
    }

    private void reloadPredictions() {
        // Only live or upcoming programs load scoring. The rows are not rebuilt here; they are
        // rebuilt when the presenter calls back into passiveView.
        if (predictionsContainer != null && fightCard != null && (ProgramUtil.isLive(program) || ProgramUtil.isUpcoming(program))) {
            predictionsContainer.removeAllViews();
            if (scoringPresenter != null) {
                scoringPresenter.loadProgram(program, true);
            }
        }
    }

    /**
     * Rebuilds the user's rows: one row per saved prediction, then a total row. totalHolder has to
     * exist before updateRedTotal and updateBlueTotal run, because both write into it. The
     * audience totals go into the total row's score texts, as 0 and 0 when the bout has no
     * scoring; when there is no audience data at all, those texts are left untouched.
     */
    private void rebuildScoreRows() {
        predictionsContainer.removeAllViews();
        if (findCardScore(cardScores, fightCard.getBout()) != null && findCardScore(cardScores, fightCard.getBout()).getPredictions() != null) {
            for (int i = 0; i < findCardScore(cardScores, fightCard.getBout()).getPredictions().size(); i++) {
                ViewUtil.setViewVisible(infoRootLayout, true);
                InfoItemViewHolder infoItemViewHolder;
                if (playerMode) {
                    infoItemViewHolder = new InfoItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_player_fight_card_live_score, predictionsContainer, false), liveScoreListener);
                } else {
                    infoItemViewHolder = new InfoItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_prediction_fight_card_live_fan_score, predictionsContainer, false), liveScoreListener);
                }

                infoItemViewHolder.bindRound(i);
                predictionsContainer.addView(infoItemViewHolder.itemView);
            }

            if (playerMode) {
                totalHolder = new InfoItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_player_fight_card_live_score, predictionsContainer, false), liveScoreListener);
            } else {
                totalHolder = new InfoItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_prediction_fight_card_live_fan_score, predictionsContainer, false), liveScoreListener);
            }

            liveScoreListener.updateRedTotal();
            liveScoreListener.updateBlueTotal();
            if (audienceScoring != null) {
                AudFanScoring.BoutScoring boutScoring = audienceScoring.findScoringByBout(fightCard.getBout());
                if (boutScoring == null) {
                    totalHolder.setRoundScores(Integer.toString(0), Integer.toString(0));
                } else {
                    totalHolder.setRoundScores(Integer.toString(boutScoring.getTotal(true)), Integer.toString(boutScoring.getTotal(false)));
                }
            }
            predictionsContainer.addView(totalHolder.itemView);
        }
    }

    /**
     * Destroys the previous presenter before creating a new one, so that only one presenter calls
     * back into passiveView. If the last round submitted was 1 and the card's cr is "2", both
     * picks go back to 0, so the old round's scores are not sent for the new round.
     */
    public void bindFightCard(FightCard card, List<FightCard> cards) {
        if (scoringPresenter != null) {
            scoringPresenter.destroy();
        }
        scoringPresenter = new FanScoringPresenter(passiveView);
        fightCard = card;
        currentRound = -1;
        if (card.getCr() != null) {
            currentRound = ParseUtil.toInt(card.getCr());
        }
        if (lastRound != currentRound) {
            redScore = 0;
            blueScore = 0;
        }
        ViewUtil.setUpperCaseText(liveLeftText, card.getRedLastName());
        ViewUtil.setUpperCaseText(liveRightText, card.getBlueLastName());
        loadScores(cards);
        reloadPredictions();
    }

    /**
     * Delegates to onDismissed, which sends any delayed pick at once and then refreshes the
     * presenter.
     */
    public void refreshLiveScores(){
        if(liveScoreListener!=null)
            liveScoreListener.onDismissed();
    }
    /**
     * Linear scan that returns the first entry whose bout matches, or null when the list is null
     * or nothing matches. TextUtils.equals treats two nulls as equal, so a null bout matches an
     * entry with a null bout.
     */
    @SuppressWarnings("unchecked")
    public SharedPreferenceUtil.OneFightCardScore findCardScore(List<SharedPreferenceUtil.OneFightCardScore> scores, String bout) {
        SharedPreferenceUtil.OneFightCardScore score = null;
        if (scores != null) {
            for (SharedPreferenceUtil.OneFightCardScore tempScore : scores) {
                if (TextUtils.equals(tempScore.getBout(), bout)) {
                    score = tempScore;
                    break;
                }
            }
        }
        return score;
    }
    /**
     * Picks one of three paths. The first call since construction or stop sends at once. A call in
     * a new round also sends at once. A call within the same round replaces any queued send with a
     * new one 30000 ms away that holds the current values. For example, after an immediate send in
     * round 2, changes at 5 s and 20 s produce a single send, at 50 s, of the 20 s values.
     */
    private void submitScores() {
        if (handler == null) {
            handler = new Handler();
            sendScores(fightCard, redScore, blueScore);
        } else {
            if (lastRound != currentRound) {
                sendScores(fightCard, redScore, blueScore);
            } else {
                // Within the same round, changes are batched and sent after a delay
                if (pendingSubmit != null) {
                    handler.removeCallbacks(pendingSubmit);
                }
                handler.postDelayed(pendingSubmit = new FanScoreRunnable(fightCard, redScore, blueScore), 30000);
            }
        }
        // Recorded after every path, so the next call in this round is delayed.
        lastRound = currentRound;
    }
    /**
     * Unlike onDismissed, this drops a queued send instead of running it.
     */
    public void stop() {
        if (scoringPresenter != null) {
            scoringPresenter.destroy();
        }
        if (handler != null && pendingSubmit != null) {
            handler.removeCallbacks(pendingSubmit);
        }
        handler = null;
    }

    public void resume(){
        if (scoringPresenter != null) {
            scoringPresenter.refresh();
        }
    }
    /**
     * One score row: a round label, audience scores on the left and right, and the user's pick on
     * each side, shown either as a spinner for editing or as plain text. The player and prediction
     * layouts differ, so any of these views can be null.
     */
    private class InfoItemViewHolder extends BaseRecyclerViewHolder {
        private final TextView leftScoreText = (TextView) findView(R.id.fight_card_item_live_left1);
        private final TextView roundLabel = (TextView) findView(R.id.fight_card_item_live_center);
        private final TextView rightScoreText = (TextView) findView(R.id.fight_card_item_live_right2);
        private final TextView redPickText = (TextView) findView(R.id.fight_card_item_live_left2_text);
        private final TextView bluePickText = (TextView) findView(R.id.fight_card_item_live_right1_text);
        private final AppCompatSpinner redSpinner = (AppCompatSpinner) findView(R.id.fight_card_item_live_left2);
        private final AppCompatSpinner blueSpinner = (AppCompatSpinner) findView(R.id.fight_card_item_live_right1);
        /**
         * Index 0 is the "--" placeholder; the other entries are the scores a user can pick.
         */
        private final String scores[] = {"--", "7", "8", "9", "10"};

        /**
         * The compactMode in effect when the holder is built decides the item layout. Position 0
         * is greyed and disabled in the drop-down, so a user cannot pick "--" again once a score
         * is chosen.
         */
        ArrayAdapter<String> scoreAdapter = new ArrayAdapter<String>(context, compactMode ? R.layout.item_spinner_scoring_tab : R.layout.item_spinner_scoring, scores) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return v;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }
        };

        public InfoItemViewHolder(View itemView, PlayerLiveScoringView.PlayerLiveScoreListener mAudScoreListener) {
            super(itemView);
        }

        /**
         * Replaces the spinner with the summed pick. Unlike showRedTotal, it leaves the row label
         * alone.
         */
        public void showBlueTotal(int total) {
            if (blueSpinner != null) {
                blueSpinner.setVisibility(View.GONE);
            }
            if (bluePickText != null) {
                bluePickText.setVisibility(View.VISIBLE);
                bluePickText.setText(Integer.toString(total));
            }
        }

        /**
         * Besides showing the red sum, this is the call that labels the row in bold as the total.
         */
        public void showRedTotal(int total) {
            if (redSpinner != null) {
                redSpinner.setVisibility(View.GONE);
            }
            if (redPickText != null) {
                redPickText.setVisibility(View.VISIBLE);
                redPickText.setText(Integer.toString(total));
            }
            if (roundLabel != null) {
                roundLabel.setTypeface(null, Typeface.BOLD);
                ViewUtil.setLocalizedText(roundLabel, "nl.p.event.total.aka");
            }
        }
        /**
         * Only the live round of a card whose state is "1" gets editable spinners; every other
         * round shows its saved picks as text. The touched flags are cleared before setSelection
         * so that the selection callback caused by binding is ignored. A saved pick is also loaded
         * into redScore or blueScore, so a side the user leaves unchanged still counts as picked.
         */
        public void bindRound(final int position) {
            if (fightCard == null) {
                return;
            }
            if (position == currentRound && TextUtils.equals(fightCard.getState(), "1")) {
                redTouched = false;
                blueTouched = false;
                if (redSpinner != null) {
                    redSpinner.setVisibility(View.VISIBLE);
                }
                if (redPickText != null) {
                    redPickText.setVisibility(View.GONE);
                }
                if (blueSpinner != null) {
                    blueSpinner.setVisibility(View.VISIBLE);
                }
                if (bluePickText != null) {
                    bluePickText.setVisibility(View.GONE);
                }
                // Spinner items are "--" followed by 7..10, so a score maps to index score - 6
                if (redSpinner != null) {
                    redSpinner.setAdapter(scoreAdapter);
                    if (!TextUtils.equals(findCardScore(cardScores, fightCard.getBout()).getPredictions().get(position).getRed(), "--")) {
                        redSpinner.setSelection(ParseUtil.toInt(findCardScore(cardScores, fightCard.getBout()).getPredictions().get(position).getRed()) - 6);
                        redScore = ParseUtil.toInt(findCardScore(cardScores, fightCard.getBout()).getPredictions().get(position).getRed());
                    } else {
                        redSpinner.setSelection(0);
                    }
                    redSpinner.setOnItemSelectedListener(redSpinnerListener);
                }
                if (blueSpinner != null) {
                    blueSpinner.setAdapter(scoreAdapter);
                    if (!TextUtils.equals(findCardScore(cardScores, fightCard.getBout()).getPredictions().get(position).getBlue(), "--")) {
                        blueSpinner.setSelection(ParseUtil.toInt(findCardScore(cardScores, fightCard.getBout()).getPredictions().get(position).getBlue()) - 6);
                        blueScore = ParseUtil.toInt(findCardScore(cardScores, fightCard.getBout()).getPredictions().get(position).getBlue());
                    } else {
                        blueSpinner.setSelection(0);
                    }
                    blueSpinner.setOnItemSelectedListener(blueSpinnerListener);
                }
            } else {
                if (redSpinner != null) {
                    redSpinner.setVisibility(View.GONE);
                }
                if (redPickText != null) {
                    redPickText.setVisibility(View.VISIBLE);
                    redPickText.setText(findCardScore(cardScores, fightCard.getBout()).getPredictions().get(position).getRed());
                }
                if (blueSpinner != null) {
                    blueSpinner.setVisibility(View.GONE);
                }
                if (bluePickText != null) {
                    bluePickText.setVisibility(View.VISIBLE);
                    bluePickText.setText(findCardScore(cardScores, fightCard.getBout()).getPredictions().get(position).getBlue());
                }
            }
            if (roundLabel != null) {
                // The label shows a 1-based round number, so position 0 reads as round 1.
                roundLabel.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.round.aka") + "   " + Integer.toString(position + 1));
            }
            // "--" appears only when there is no audience scoring for the bout. When the bout is
            // scored but has no entry for this round, the text keeps whatever the layout set.
            if (leftScoreText != null) {
                if (audienceScoring != null && audienceScoring.findScoringByBout(fightCard.getBout()) != null) {
                    List<AudFanScoring.Round> rounds = audienceScoring.findScoringByBout(fightCard.getBout()).getRounds();
                    if (rounds != null && position < rounds.size()) {
                        if (rounds.get(position) != null) {
                            leftScoreText.setText(Integer.toString(rounds.get(position).calculateScore(true)));
                        }
                    }
                } else {
                    leftScoreText.setText("--");
                }
            }
            if (rightScoreText != null) {
                if (audienceScoring != null && audienceScoring.findScoringByBout(fightCard.getBout()) != null) {
                    List<AudFanScoring.Round> rounds = audienceScoring.findScoringByBout(fightCard.getBout()).getRounds();
                    if (rounds != null && position < rounds.size()) {
                        if (rounds.get(position) != null) {
                            rightScoreText.setText(Integer.toString(rounds.get(position).calculateScore(false)));
                        }
                    }
                } else {
                    rightScoreText.setText("--");
                }
            }
        }

        /**
         * Used by the total row to show the audience totals for the bout.
         */
        public void setRoundScores(String redScore, String blueScore) {
            ViewUtil.setViewVisible(leftScoreText, true);
            ViewUtil.setText(leftScoreText, redScore);
            ViewUtil.setViewVisible(rightScoreText, true);
            ViewUtil.setText(rightScoreText, blueScore);
        }
        /**
         * Read-only row with no spinners. In compact mode a round row has a blank label. When
         * isTotal is true, position is not used and the row gets the bold total label.
         */
        public void bindRow(String redPrediction,
                            String bluePrediction,
                            int position,
                            boolean isTotal) {
            if (redSpinner != null) {
                redSpinner.setVisibility(View.GONE);
            }
            if (redPickText != null) {
                redPickText.setVisibility(View.VISIBLE);
                redPickText.setText(redPrediction);
            }
            if (blueSpinner != null) {
                blueSpinner.setVisibility(View.GONE);
            }
            if (bluePickText != null) {
                bluePickText.setVisibility(View.VISIBLE);
                bluePickText.setText(bluePrediction);
            }
            if (roundLabel != null) {
                if (!isTotal) {
                    if (compactMode) {
                        roundLabel.setText("");
                    } else {
                        roundLabel.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.round.aka") + "   " + Integer.toString(position + 1));
                    }
                } else {
                    roundLabel.setTypeface(null, Typeface.BOLD);
                    ViewUtil.setLocalizedText(roundLabel, "nl.p.event.total.aka");
                }
            }
        }
    }
    /**
     * Copies the card and both scores when it is queued, so picks made after that do not change
     * what gets sent. Clearing pendingSubmit after the send lets stop and onDismissed see that
     * nothing is queued.
     */
    private class FanScoreRunnable implements Runnable {

        final FightCard card;

        final int redScore;

        final int blueScore;

        public FanScoreRunnable(final FightCard card,
                                final int redScore,
                                final int blueScore) {
            this.card = card;
            this.redScore = redScore;
            this.blueScore = blueScore;
        }

        @Override
        public void run() {
            sendScores(card, redScore, blueScore);
            pendingSubmit = null;
        }
    }
    private final PlayerLiveScoringView.PlayerLiveScoreListener liveScoreListener = new PlayerLiveScoringView.PlayerLiveScoreListener() {
        // Adds up every blue pick that is not "--"; picks "10", "9" and "--" give 19. The sum is
        // shown in totalHolder and also returned.
        @Override
        public int updateBlueTotal() {
            int total = 0;
            if (fightCard != null && findCardScore(cardScores, fightCard.getBout()) != null && findCardScore(cardScores, fightCard.getBout()).getPredictions() != null) {
                for (int i = 0; i < findCardScore(cardScores, fightCard.getBout()).getPredictions().size(); i++) {
                    FightCard.Prediction prediction = findCardScore(cardScores, fightCard.getBout()).getPredictions().get(i);

                    if (!TextUtils.equals(prediction.getBlue(), "--")) {
                        total += ParseUtil.toInt(prediction.getBlue());
                    }
                }
            }
            totalHolder.showBlueTotal(total);
            return total;
        }

        // Works the same way as updateBlueTotal but for red picks, and it also relabels the total
        // row through showRedTotal.
        @Override
        public int updateRedTotal() {
            int total = 0;
            if (fightCard != null && findCardScore(cardScores, fightCard.getBout()) != null && findCardScore(cardScores, fightCard.getBout()).getPredictions() != null) {
                for (int i = 0; i < findCardScore(cardScores, fightCard.getBout()).getPredictions().size(); i++) {
                    FightCard.Prediction prediction = findCardScore(cardScores, fightCard.getBout()).getPredictions().get(i);
                    if (!TextUtils.equals(prediction.getRed(), "--")) {
                        total += ParseUtil.toInt(prediction.getRed());
                    }
                }
            }
            totalHolder.showRedTotal(total);
            return total;
        }
        // When the user is not logged in, it shows a toast and saves nothing. Otherwise it saves
        // all of cardScores under the program id, so that loadScores restores them next time, and
        // it submits only once both sides have a non-zero pick.
        @Override
        public void onReset() {
            if (!APIManager.getDefault().isLoggedIn()) {
                Toast toast = Toast.makeText(context, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.personalize.authmsg"), Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            SharedPreferenceUtil.YourScores yourScores = new SharedPreferenceUtil.YourScores(program.getId(), cardScores);
            SharedPreferenceUtil.saveYourScores(yourScores, context);
            if (redScore != 0 && blueScore != 0) {
                submitScores();
            }
        }

        // Removes the queued send and runs it straight away on this thread, so the batched pick is
        // sent now and not left waiting.
        @Override
        public void onDismissed() {
            if (handler != null && pendingSubmit != null) {
                handler.removeCallbacks(pendingSubmit);
                pendingSubmit.run();
            }
            if (scoringPresenter != null) {
                scoringPresenter.refresh();
            }
        }
    };
    private final AdapterView.OnItemSelectedListener redSpinnerListener = new AdapterView.OnItemSelectedListener() {
        // The pick is written into the live round's prediction only for a logged-in user, although
        // redScore is updated either way unless "--" was chosen. Using currentRound as the index
        // works because only the live round's row has a spinner.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (APIManager.getDefault().isLoggedIn()) {
                findCardScore(cardScores, fightCard.getBout()).getPredictions().get(currentRound).setRed(parent.getItemAtPosition(position).toString());
            }
            if (!TextUtils.equals(parent.getItemAtPosition(position).toString(), "--")) {
                redScore = ParseUtil.toInt(parent.getItemAtPosition(position).toString());
            }
            // The first selection comes from the initial binding, not from the user
            if (redTouched) {
                liveScoreListener.onReset();
            } else {
                redTouched = true;
            }
            liveScoreListener.updateRedTotal();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private final AdapterView.OnItemSelectedListener blueSpinnerListener = new AdapterView.OnItemSelectedListener() {
        // Mirrors the red listener for the blue side: the first callback after binding only sets
        // blueTouched, later ones save and submit, and the blue total is refreshed every time.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (APIManager.getDefault().isLoggedIn()) {
                findCardScore(cardScores, fightCard.getBout()).getPredictions().get(currentRound).setBlue(parent.getItemAtPosition(position).toString());
            }
            if (!TextUtils.equals(parent.getItemAtPosition(position).toString(), "--")) {
                blueScore = ParseUtil.toInt(parent.getItemAtPosition(position).toString());
            }
            if (blueTouched) {
                liveScoreListener.onReset();
            } else {
                blueTouched = true;
            }
            liveScoreListener.updateBlueTotal();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Creates submitPresenter once and reuses it. Nothing is sent unless both scores are non-zero
     * and the card has a current round.
     */
    private void sendScores(FightCard card, int redScore, int blueScore) {
        if (submitPresenter == null) {
            submitPresenter = new FanScoringSubmitPresenter(passiveView);
        }
        if (card != null && redScore != 0 && blueScore != 0 && card.getCr() != null) {
            submitPresenter.submitScore(card, redScore, blueScore);
        }
    }
    private final FanScoringPassiveView passiveView = new FanScoringPassiveView() {
        // Even when loading fails, the user's rows are rebuilt and the audience panel shows blank
        // rows for each round.
        @Override
        public void showError(VolleyError error) {
            rebuildScoreRows();
            ViewUtil.setViewVisible(infoRootLayout, true);
            if (audPredictionsContainer != null) {
                showDefaultRows();
            }
        }

        // The scoring is stored before the user's rows are rebuilt, because rebuildScoreRows reads
        // audienceScoring for the totals. The audience panel shows scored rows when the bout has
        // scoring; otherwise it shows blank rows, but only if the card has a round count.
        @Override
        public void showFanScoring(AudFanScoring scoring, boolean isCached) {
            audienceScoring = scoring;
            rebuildScoreRows();
            if (fightCard == null) {
                return;
            }
            if (audienceScoring == null) {
                if (audPredictionsContainer != null) {
                    showDefaultRows();
                }
                return;
            }
            if (audienceScoring.findScoringByBout(fightCard.getBout()) != null) {
                if (audPredictionsContainer != null) {
                    audPredictionsContainer.removeAllViews();
                    showScoredRows();
                }
            } else {
                if (audPredictionsContainer != null) {
                    audPredictionsContainer.removeAllViews();
                }
                if (fightCard.getRoundsNum() == null) {
                    return;
                }
                if (audPredictionsContainer != null) {
                    showDefaultRows();
                }
            }
        }

        // Rebuilds the user's rows and shows blank audience rows.
        @Override
        public void showContent() {
            rebuildScoreRows();
            if (audPredictionsContainer != null) {
                showDefaultRows();
            }
        }
    };
    /**
     * Clears the audience container, adds one "--" row per round, then a total row showing 0 and
     * 0; a card with roundsNum "5" gets six rows. Nothing is added when the card has no round
     * count.
     */
    private void showDefaultRows() {
        audPredictionsContainer.removeAllViews();
        if (fightCard.getRoundsNum() != null) {
            for (int roundIndex = 0; roundIndex < ParseUtil.toInt(fightCard.getRoundsNum()); roundIndex++) {
                ViewUtil.setViewVisible(infoRootLayout, true);
                InfoItemViewHolder infoItemViewHolder = null;
                infoItemViewHolder = new InfoItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_prediction_fight_card_live_fan_score, audPredictionsContainer, false), liveScoreListener);
                infoItemViewHolder.bindRow("--", "--", roundIndex, false);
                audPredictionsContainer.addView(infoItemViewHolder.itemView);
            }
            totalRowHolder = new InfoItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_prediction_fight_card_live_fan_score, audPredictionsContainer, false), liveScoreListener);
            totalRowHolder.bindRow(Integer.toString(0), Integer.toString(0), 0, true);
            audPredictionsContainer.addView(totalRowHolder.itemView);
        }
    }
    /**
     * The caller clears the container first. A round is matched when getRoundNumber() equals the 0-based
     * loop index, and rounds with no entry show "--".
     */
    private void showScoredRows() {
        if (fightCard.getRoundsNum() != null) {
            AudFanScoring.BoutScoring boutScoring = audienceScoring.findScoringByBout(fightCard.getBout());
            for (int roundIndex = 0; roundIndex < ParseUtil.toInt(fightCard.getRoundsNum()); roundIndex++) {
                ViewUtil.setViewVisible(infoRootLayout, true);
                boolean roundFound = false;
                InfoItemViewHolder viewHolder = new InfoItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_prediction_fight_card_live_fan_score, audPredictionsContainer, false), liveScoreListener);
                if (boutScoring != null) {
                    // Scans the bout's rounds for each row index and stops at the first match, so
                    // a later duplicate round number is ignored.
                    for (AudFanScoring.Round round : boutScoring.getRounds()) {
                        if (round.getRoundNumber() == roundIndex) {
                            viewHolder.bindRow(Integer.toString(round.calculateScore(true)), Integer.toString(round.calculateScore(false)), roundIndex, false);
                            roundFound = true;
                            break;
                        }
                    }
                }
                if (!roundFound) {
                    viewHolder.bindRow("--", "--", roundIndex, false);
                }
                audPredictionsContainer.addView(viewHolder.itemView);
            }
            totalRowHolder = new InfoItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_prediction_fight_card_live_fan_score, audPredictionsContainer, false), liveScoreListener);
            // The total row uses the bout totals when the bout has scoring, and 0 and 0 when it
            // does not.
            if (boutScoring != null) {
                totalRowHolder.bindRow(Integer.toString(boutScoring.getTotal(true)), Integer.toString(boutScoring.getTotal(false)), 0, true);
            } else {
                totalRowHolder.bindRow(Integer.toString(0), Integer.toString(0), 0, true);
            }
            audPredictionsContainer.addView(totalRowHolder.itemView);
        }
    }
}
