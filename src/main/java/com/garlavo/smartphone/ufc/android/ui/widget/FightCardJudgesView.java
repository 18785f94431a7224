/*
 * Builds the judges tab of a fight card: a fighter name row, then one collapsible group per judge
 * score, each listing per-round red and blue points with running totals and a final row.
 * setFightCardLive clears the top container, writes both last names and creates one
 * ItemGroupHolder per score. Each group's bind inflates a label row, one JudgeItemViewHolder row
 * per round and a closing final row into its own item container. isTabLive must hold a value
 * before setFightCardLive runs, because bind unboxes it into each row's boolean parameter.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.FightCardTabType;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;
import com.garlavo.toolkit.util.ParseUtil;

public class FightCardJudgesView extends FightCardBaseTabView {

    /**
     * Chooses the final row's round label in JudgeItemViewHolder.bind; it is read only while
     * groups are bound, so changing it later does not update rows already shown.
     */
    private Boolean isTabLive;
    private ViewGroup topInfoContainer;
    private TextView judgeLeftText;
    private TextView judgeRightText;
    private TextView judgeCenterText;

    public void setIsTabLive(Boolean isTabLive) {
        this.isTabLive = isTabLive;
    }

    /**
     * Every constructor calls initViews after super, so the child view fields are set before any
     * setter or populate method can be used.
     */
    public FightCardJudgesView(Context context) {
        super(context);
        initViews();
    }

    public FightCardJudgesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FightCardJudgesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FightCardJudgesView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    /**
     * Inflates the layout with attachToRoot true so its children become children of this view,
     * then caches the containers and sets the center label once from a localization key.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.comp_fight_card_judge_view, this, true);
        topInfoContainer = (ViewGroup) findViewById(R.id.fight_card_top_info_container);
        judgeLeftText = (TextView) findViewById(R.id.fight_card_judge_left);
        judgeRightText = (TextView) findViewById(R.id.fight_card_judge_right);
        judgeCenterText = (TextView) findViewById(R.id.fight_card_judge_center);
        ViewUtil.setLocalizedText(judgeCenterText, "nl.p.event.vs");
    }

    @Override
    public FightCardTabType getViewType() {
        return FightCardTabType.JUDGES;
    }

    /**
     * Rebuilds the whole tab from the fight card; removeAllViews runs first so repeated calls
     * replace the judge groups instead of appending more. A null score list leaves only the two
     * names.
     */
    public void setFightCardLive(FightCard fightCard) {
        topInfoContainer.removeAllViews();

        judgeLeftText.setText(fightCard.getRedLastName());
        judgeRightText.setText(fightCard.getBlueLastName());

        if (fightCard.getScore() != null) {
            for (int i = 0; i < fightCard.getScore().size(); i++) {
                // Inflated with attachToRoot false so the item gets layout params from
                // topInfoContainer but is added explicitly, after bind has filled it.
                ItemGroupHolder groupHolder = new ItemGroupHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_group_fight_card_judge, topInfoContainer, false));
                groupHolder.bind(fightCard.getScore().get(i));
                topInfoContainer.addView(groupHolder.itemView);
            }
        }


    }

    /**
     * Wraps one judge's group view; each findViewById may return null when the inflated layout
     * lacks that id, which is why every use is null-checked.
     */
    private class ItemGroupHolder {

        private View itemView;
        private TextView titleText;
        private ViewGroup itemContainer;
        private ImageView arrowImage;
        private TextView nameText;

        public ItemGroupHolder(View itemView) {
            this.itemView = itemView;
            this.titleText = (TextView) this.itemView.findViewById(R.id.fight_card_group_judge_title);
            this.itemContainer = (ViewGroup) this.itemView.findViewById(R.id.fight_card_group_item_container);
            this.arrowImage = (ImageView) itemView.findViewById(R.id.fight_card_item_group_judge_img);
            this.nameText = (TextView) itemView.findViewById(R.id.fight_card_item_group_judge_name);
            if (nameText != null) {
                nameText.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.judge.judge"));
            }
            // Clicking the arrow toggles the round list between GONE and VISIBLE and swaps the
            // arrow drawable to match; the starting state comes from the layout.
            if (arrowImage != null) {
                arrowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemContainer.getVisibility() == View.GONE) {
                            itemContainer.setVisibility(View.VISIBLE);
                            arrowImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_arrow_up));
                        } else {
                            itemContainer.setVisibility(View.GONE);
                            arrowImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_arrow_down));
                        }

                    }
                });
            }
        }

        /**
         * Fills the group in three steps that must stay in this order: a label row, one row per
         * round carrying running totals, then the final row.
         */
        public void bind(FightCard.Score score) {
            // A null score leaves the group with its layout defaults and no rows.
            if (score == null) {
                return;
            }
            if (titleText != null) {
                titleText.setText(score.getFn().toUpperCase() + " " + score.getLn().toUpperCase());
            }
            // Running totals across rounds, shared by the round rows and by the final row when no
            // totals are supplied.
            int sumA = 0;
            int sumB = 0;
            if (score.getResults() != null) {
                // The label row is added only when round results exist; the final row below is
                // added either way.
                JudgeItemViewHolder holder = new JudgeItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_fight_card_judge, itemContainer, false));
                holder.setLabels();
                itemContainer.addView(holder.itemView);
                for (int i = 0; i < score.getResults().size(); i++) {
                    JudgeItemViewHolder resultHolder = new JudgeItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_fight_card_judge, itemContainer, false));
                    FightCard.Point point = score.getResults().get(i);
                    // A null red or blue value adds nothing to its sum but is still passed on, so
                    // that cell shows its own value. Example: red points 10, 9, 10 give rows
                    // labelled 1, 2, 3 with red totals 10, 19, 29.
                    if (point.getRed() != null) {
                        sumA += ParseUtil.parseInt(point.getRed());
                    }
                    if (point.getBlue() != null) {
                        sumB += ParseUtil.parseInt(point.getBlue());
                    }
                    resultHolder.bind(point, Integer.toString(i + 1), Integer.toString(sumA), Integer.toString(sumB), isTabLive);
                    itemContainer.addView(resultHolder.itemView);
                }
            }

            JudgeItemViewHolder finalResultHolder = new JudgeItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_fight_card_judge_final, itemContainer, false));
            // The computed sums replace supplied totals only when both are null; if just one is
            // null, both supplied values are passed through unchanged.
            if (score.getRedTotal() == null && score.getBlueTotal() == null) {
                finalResultHolder.bind(null, "", Integer.toString(sumA), Integer.toString(sumB), isTabLive);
            } else {
                finalResultHolder.bind(null, "", score.getRedTotal(), score.getBlueTotal(), isTabLive);
            }
            itemContainer.addView(finalResultHolder.itemView);
        }

    }

    /**
     * One row of a judge's table; the same class serves the label row, round rows and the final
     * row, and any field may be null when the inflated layout lacks that id.
     */
    private class JudgeItemViewHolder {
        public final View itemView;
        public final TextView scoreLeftText;
        public final TextView totalLeftText;
        public final TextView roundText;
        public final TextView scoreRightText;
        public final TextView totalRightText;

        public JudgeItemViewHolder(View itemView) {
            this.itemView = itemView;
            scoreLeftText = findView(R.id.fight_card_item_judge_score_left);
            totalLeftText = findView(R.id.fight_card_item_judge_total_left);
            roundText = findView(R.id.fight_card_item_judge_rd);
            scoreRightText = findView(R.id.fight_card_item_judge_score_right);
            totalRightText = findView(R.id.fight_card_item_judge_total_right);
        }

        /**
         * Turns the row into the column label row, writing localized keys into each cell and
         * giving the round cell its own color.
         */
        public void setLabels() {
            if (scoreLeftText != null) {
                ViewUtil.setLocalizedText(scoreLeftText, "nl.p.event.judge.score");
            }
            if (totalLeftText != null) {
                ViewUtil.setLocalizedText(totalLeftText, "nl.p.event.total");
            }
            if (roundText != null) {
                ViewUtil.setLocalizedText(roundText, "nl.p.event.round.aka");
                roundText.setTextColor(getContext().getResources().getColor(R.color.color_common_c2));
            }
            if (scoreRightText != null) {
                ViewUtil.setLocalizedText(scoreRightText, "nl.p.event.judge.score");
            }
            if (totalRightText != null) {
                ViewUtil.setLocalizedText(totalRightText, "nl.p.event.total");
            }
        }

        /**
         * A null point marks the final row: the per-round score cells are cleared, the totals get
         * the red and blue corner colors, and roundVal is ignored. Otherwise the row shows that
         * round's points, the running totals and roundVal.
         */
        public void bind(FightCard.Point point, String roundVal, String totalL, String totalR, boolean isLive) {
            if (point == null) {
                // final row
                if (scoreLeftText != null) {
                    scoreLeftText.setText("");
                }
                if (totalLeftText != null) {
                    totalLeftText.setText(totalL);
                    totalLeftText.setTextColor(getContext().getResources().getColor(R.color.color_player_fight_card_red_text));
                }
                if (roundText != null) {
                    // The final label is written first and then overwritten with the total key
                    // when isLive is true, so live tabs show the total label.
                    ViewUtil.setLocalizedText(roundText, "nl.p.event.judge.final");
                    if (isLive) {
                        ViewUtil.setLocalizedText(roundText, "nl.p.event.total");
                    }
                }
                if (scoreRightText != null) {
                    scoreRightText.setText("");
                }
                if (totalRightText != null) {
                    totalRightText.setText(totalR);
                    totalRightText.setTextColor(getContext().getResources().getColor(R.color.color_player_fight_card_blue_text));
                }

            } else {

                if (scoreLeftText != null) {
                    scoreLeftText.setText(point.getRed());
                }
                if (totalLeftText != null) {
                    totalLeftText.setText(totalL);
                }
                if (roundText != null) {
                    roundText.setText(roundVal);
                }
                if (scoreRightText != null) {
                    scoreRightText.setText(point.getBlue());
                }
                if (totalRightText != null) {
                    totalRightText.setText(totalR);
                }
            }
        }

        /**
         * The unchecked cast takes its type from the field being assigned; an id whose view is of
         * another type fails with ClassCastException at that assignment.
         */
        public <T extends View> T findView(int id) {
            return (T) NLViews.findView(this.itemView, id);
        }
    }
}
