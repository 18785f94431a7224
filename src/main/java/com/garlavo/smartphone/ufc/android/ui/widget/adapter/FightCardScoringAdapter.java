/*
 * Shows one row per round of a fight card: the round number, two computed round scores from the
 * matching AudFanScoring round, and a red and a blue score pick taken from the FightCard
 * prediction at the same index. Only the row at currentPosition, and only while scoringEnabled is
 * set, shows two spinners offering "--" or 7 to 10. Every other row shows the stored picks as
 * plain text. A spinner choice is written back into the prediction when the user is logged in.
 * Once both spinners of the bound row have reported, each later choice tells the score listener to
 * reset and update the red or blue total. The selection flags live on the adapter, so all holders
 * share them, and they are cleared each time the current row is bound.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.AudFanScoring;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.ui.widget.PlayerLiveScoringView;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.BaseRecyclerViewHolder;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.List;

public class FightCardScoringAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * One entry per row, and its size sets the row count. Red and blue hold score strings such as
     * "--" or "8", which bindItem maps to spinner positions.
     */
    private List<FightCard.Prediction> predictions;
    /**
     * May be null or shorter than predictions; rows past its end show "--" in both score columns.
     */
    private List<AudFanScoring.Round> rounds;

    private PlayerLiveScoringView.PlayerLiveScoreListener scoreListener;
    /**
     * Index of the editable row. The spinner callbacks always write into predictions at this
     * index, not at the position of the holder that fired them.
     */
    private int currentPosition;
    private boolean scoringEnabled;
    /**
     * Gate for listener notification, shared by every holder: after bindItem clears them, a
     * spinner callback only sets its own flag until both are true.
     */
    private boolean redSelected, blueSelected;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Casts context to Activity to reach its layout inflater, so the adapter's context must be
        // an Activity. Each holder gets the adapter's score listener, so for holders made here the
        // holder's listener and FightCardScoringAdapter.this.scoreListener are the same object.
        return new LiveScoreItemViewHolder((((Activity) context).getLayoutInflater()
                .inflate(R.layout.item_player_fight_card_live_score, parent, false)), scoreListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LiveScoreItemViewHolder) holder).bindItem(position);
    }

    @Override
    public int getItemCount() {
        // A null prediction list gives an empty list rather than a failure.
        return predictions == null ? 0 : predictions.size();
    }

    private class LiveScoreItemViewHolder extends BaseRecyclerViewHolder {

        private final TextView leftScoreText;

        private final TextView roundNumberText;

        private final TextView redText;

        private final TextView blueText;

        private final AppCompatSpinner blueSpinner;

        private final AppCompatSpinner redSpinner;

        private final TextView rightScoreText;

        /**
         * The order ties spinner position to value: position = score - 6, so "7" is at 1 and "10"
         * at 4, with the "--" placeholder at 0.
         */
        private final String[] scores = new String[]{"--", "7", "8", "9", "10"};

        private final PlayerLiveScoringView.PlayerLiveScoreListener scoreListener;

        /**
         * One ArrayAdapter per holder, built from the outer adapter's context and shared by that
         * holder's red and blue spinners.
         */
        private final ArrayAdapter<String> scoreAdapter = new ArrayAdapter<String>(context, R.layout.item_spinner_scoring,
                scores) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Position 0 is the "--" placeholder and is shown greyed out
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // The placeholder can't be picked from the dropdown, but bindItem still shows it
                // through setSelection(0) when the stored pick is "--".
                return position != 0;
            }
        };

        private final AdapterView.OnItemSelectedListener redSelectListener = new AdapterView
                .OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Stores the chosen string, e.g. "8", only while logged in; otherwise the spinner
                // shows the pick but the prediction keeps its old value.
                if (APIManager.getDefault().isLoggedIn()) {
                    predictions.get(currentPosition)
                            .setRed(parent.getItemAtPosition(i).toString());
                }
                // A Spinner reports its current selection after it is laid out, so the first
                // callbacks following bindItem only set the flags. Once red and blue have both
                // reported, each pick calls onReset on the holder's listener and then
                // updateRedTotal on the adapter's listener.
                if (redSelected && blueSelected) {
                    scoreListener.onReset();
                    FightCardScoringAdapter.this.scoreListener.updateRedTotal();
                } else
                    redSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        private final AdapterView.OnItemSelectedListener blueSelectListener = new AdapterView
                .OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                if (APIManager.getDefault().isLoggedIn()) {
                    predictions.get(currentPosition)
                            .setBlue(parent.getItemAtPosition(i).toString());
                }
                // Same gate as the red spinner, but the total that is updated is the blue one.
                if (blueSelected && redSelected) {
                    scoreListener.onReset();
                    FightCardScoringAdapter.this.scoreListener.updateBlueTotal();
                } else
                    blueSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        public LiveScoreItemViewHolder(View itemView, PlayerLiveScoringView.PlayerLiveScoreListener scoreListener) {
            super(itemView);
            // bindItem checks each of these views for null before use, so the layout may leave any
            // of them out.
            leftScoreText = (TextView) itemView.findViewById(R.id.fight_card_item_live_left1);
            roundNumberText = (TextView) itemView.findViewById(R.id
                    .fight_card_item_live_center);
            
            // The blue spinner sits in the right-hand column and the red spinner in the left-hand
            // one, matching the red and blue text views below.
            blueSpinner = (AppCompatSpinner) itemView.findViewById(R.id
                    .fight_card_item_live_right1);
            redSpinner = (AppCompatSpinner) itemView.findViewById(R.id
                    .fight_card_item_live_left2);
            rightScoreText = (TextView) itemView.findViewById(R.id.fight_card_item_live_right2);

            redText = (TextView) itemView.findViewById(R.id.fight_card_item_live_left2_text);
            blueText = (TextView) itemView.findViewById(R.id.fight_card_item_live_right1_text);

            this.scoreListener = scoreListener;
        }

        public void bindItem(int pos) {

            /* spinners only for the current row while scoring is enabled */
            if (pos == currentPosition && scoringEnabled) {
                // Clearing both flags here makes the initial selection callbacks from this binding
                // count as setup rather than user picks.
                redSelected = false;
                blueSelected = false;

                if (redSpinner != null) {
                    redSpinner.setVisibility(View.VISIBLE);
                }
                if (redText != null) {
                    redText.setVisibility(View.GONE);
                }
                if (blueSpinner != null) {
                    blueSpinner.setVisibility(View.VISIBLE);
                }
                if (blueText != null) {
                    blueText.setVisibility(View.GONE);
                }

                // scores "7".."10" sit at spinner positions 1..4
                if (redSpinner != null) {
                    redSpinner.setAdapter(scoreAdapter);
                    // Example: a stored red pick of "9" gives 9 - 6 = 3, the position of "9" in
                    // scores. The listener is attached only after the selection is set.
                    if (!TextUtils.equals(predictions.get(pos).getRed(), "--"))
                        redSpinner.setSelection(ParseUtil.parseInt(predictions.get(pos).getRed()) - 6);
                    else redSpinner.setSelection(0);
                    redSpinner.setOnItemSelectedListener(redSelectListener);
                }
                if (blueSpinner != null) {
                    blueSpinner.setAdapter(scoreAdapter);
                    if (!TextUtils.equals(predictions.get(pos).getBlue(), "--"))
                        blueSpinner.setSelection(ParseUtil.parseInt(predictions.get(pos).getBlue()) - 6);
                    else
                        blueSpinner.setSelection(0);
                    blueSpinner.setOnItemSelectedListener(blueSelectListener);
                }

            } else {

                // Non-editable rows, which include every row while scoring is disabled, show the
                // stored strings instead of spinners.
                if (redSpinner != null) {
                    redSpinner.setVisibility(View.GONE);
                }
                if (redText != null) {
                    redText.setVisibility(View.VISIBLE);
                    redText.setText(predictions.get(pos).getRed());
                }
                if (blueSpinner != null) {
                    blueSpinner.setVisibility(View.GONE);
                }
                if (blueText != null) {
                    blueText.setVisibility(View.VISIBLE);
                    blueText.setText(predictions.get(pos).getBlue());
                }
            }

            if (roundNumberText != null) {
                // Rows are numbered from 1, so position 0 shows round "1".
                roundNumberText.setText(Integer.toString(pos + 1));
            }

            if (leftScoreText != null) {
                // The left column uses calculateScore(true) and the right uses
                // calculateScore(false) on the same round. Rows at or past the end of rounds, or
                // every row when rounds is null, show "--".
                if (rounds != null && pos < rounds.size()) {
                    if (rounds.get(pos) != null) {
                        leftScoreText.setText(Integer.toString(rounds.get(pos).calculateScore(true)));
                    }
                } else {
                    leftScoreText.setText("--");
                }
            }

            if (rightScoreText != null) {
                if (rounds != null && pos < rounds.size()) {
                    if (rounds.get(pos) != null) {
                        rightScoreText.setText(Integer.toString(rounds.get(pos)
                                .calculateScore(false)));
                    }
                } else {
                    rightScoreText.setText("--");
                }
            }

        }
    }

}
