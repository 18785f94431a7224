/*
 * Builds the live statistics tab, comparing red and blue corner figures row by row. populate
 * clears the container, picks a factory set from the player layout and the live flag, then
 * inflates one InfoItemViewHolder per factory and binds it. Each factory reads the corner maps of
 * the FightCard by key and formats a plain value, a rounded percentage or an " of N" suffix. The
 * factory arrays are static and shared by every instance of this view, and setLayoutRes writes
 * into those shared objects, so the layout stored by the most recent populate applies to all.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.FightCardTabType;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Map;

public class FightCardLiveStatsView extends FightCardBaseTabView {

    /**
     * Eight shared rows; each percentage row reuses the landed key of the row before it as
     * numerator and its attempts key as denominator. No entry is a header, so getLayoutRes returns
     * the stored layout.
     */
    private static final FightCardLiveFactory[] defaultFactories = new FightCardLiveFactory[]{
            new FactoryImpl("kd", "nl.p.event.live.knockdowns", null, false, false),
            new FactoryImpl("tsl", "nl.p.event.live.totalstrikes", "tsa", false, false),
            new FactoryImpl("tsl", "nl.p.event.live.totalstrikesper", "tsa", false, true),
            new FactoryImpl("ssl", "nl.p.event.live.significantstrikes", "ssa", false, false),
            new FactoryImpl("ssl", "nl.p.event.live.significantstrikesper", "ssa", false, true),
            new FactoryImpl("tds", "nl.p.event.live.takedowns", "tda", false, false),
            new FactoryImpl("tds", "nl.p.event.live.takedownper", "tda", false, true),
            new FactoryImpl("sub", "nl.p.event.live.submissionattempts", null, false, false),
    };

    /**
     * Same stat keys and order as defaultFactories; only some label keys differ.
     */
    private static final FightCardLiveFactory[] akaFactories = new FightCardLiveFactory[]{
            new FactoryImpl("kd", "nl.p.event.live.knockdowns", null, false, false),
            new FactoryImpl("tsl", "nl.p.event.live.totalstrikes.aka", "tsa", false, false),
            new FactoryImpl("tsl", "nl.p.event.live.totalstrikesper.aka", "tsa", false, true),
            new FactoryImpl("ssl", "nl.p.event.live.significantstrikes.aka", "ssa", false, false),
            new FactoryImpl("ssl", "nl.p.event.live.significantstrikesper.aka", "ssa", false, true),
            new FactoryImpl("tds", "nl.p.event.live.takedowns", "tda", false, false),
            new FactoryImpl("tds", "nl.p.event.live.takedownper", "tda", false, true),
            new FactoryImpl("sub", "nl.p.event.live.submissionattempts.aka", null, false, false),
    };


    /**
     * Defaults to false so populate can unbox it even when setIsTabLive was never called.
     */
    private Boolean isTabLive=false;
    private TextView titleText;
    private ViewGroup titleLine;
    private LinearLayout infoContainer;

    public FightCardLiveStatsView(Context context) {
        super(context);
        initViews();
    }

    public FightCardLiveStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FightCardLiveStatsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FightCardLiveStatsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    /**
     * Inflates the layout into this view and sets the localized title once; the title line may be
     * absent, so it is null-checked in populate.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.comp_fight_card_live_view, this, true);
        infoContainer = (LinearLayout) findViewById(R.id.fight_card_bottom_info_container);
        titleText = (TextView) findViewById(R.id.fight_card_bottom_view_title);
        titleLine = (ViewGroup) findViewById(R.id.fight_card_title_line);
        ViewUtil.setLocalizedText(titleText, "nl.p.event.livestats");
    }

    @Override
    public FightCardTabType getViewType() {
        return FightCardTabType.LIVE_STATS;
    }

    public void setIsTabLive(Boolean isTabLive) {
        this.isTabLive = isTabLive;
    }

    /**
     * relPlayerLayout both selects the factory set and, outside live mode, becomes the layout
     * inflated for every row.
     */
    public void populate(FightCard fightCard, int relPlayerLayout) {
        infoContainer.removeAllViews();
        // This local shadows the static field of the same name, which is why the else branch names
        // the static array explicitly.
        FightCardLiveFactory[] defaultFactories;
        // The live player layout selects the alternate labels and hides the title line; any other
        // layout uses the default labels and shows it.
        if (relPlayerLayout == R.layout.item_player_fight_card_live) {
            defaultFactories = akaFactories;
            if (titleLine != null) {
                titleLine.setVisibility(View.GONE);
            }
        } else {
            defaultFactories = FightCardLiveStatsView.defaultFactories;
            if (titleLine != null) {
                titleLine.setVisibility(View.VISIBLE);
            }
        }
        // Live mode overrides the choice above with akaFactories, lays rows side by side, adds a
        // name row first by binding a null factory, and inflates fixed tab layouts for each row.
        if (isTabLive) {
            infoContainer.setOrientation(LinearLayout.HORIZONTAL);
            defaultFactories = akaFactories;
            InfoItemViewHolder itemHolder = new InfoItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_fight_card_live_tab_title, infoContainer, false));
            itemHolder.bind(null, fightCard);
            infoContainer.addView(itemHolder.itemView);
            for (int j = 0; j < defaultFactories.length; j++) {
                defaultFactories[j].setLayoutRes(relPlayerLayout);
                InfoItemViewHolder itemHolder1 = new InfoItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_fight_card_live_tab, infoContainer, false));
                itemHolder1.bind(defaultFactories[j], fightCard);
                infoContainer.addView(itemHolder1.itemView);
            }
        } else {
            infoContainer.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < defaultFactories.length; i++) {
                // setLayoutRes must precede getLayoutRes here, because the factories are shared
                // and another populate call may have stored a different layout.
                defaultFactories[i].setLayoutRes(relPlayerLayout);
                InfoItemViewHolder itemHolder = new InfoItemViewHolder(LayoutInflater.from(getContext()).inflate(defaultFactories[i].getLayoutRes(), infoContainer, false));
                itemHolder.bind(defaultFactories[i], fightCard);
                infoContainer.addView(itemHolder.itemView);
            }
        }

    }

    /**
     * Static, so it holds no reference to the outer view; any of its text fields may be null when
     * the inflated layout lacks that id.
     */
    private static class InfoItemViewHolder {

        public final View itemView;
        public final TextView leftText;
        public final TextView centerText;
        public final TextView rightText;
        public final TextView subLeftText;
        public final TextView subRightText;

        public InfoItemViewHolder(View itemView) {
            this.itemView = itemView;
            leftText = findView(R.id.fight_card_item_live_left);
            centerText = findView(R.id.fight_card_item_live_center);
            rightText = findView(R.id.fight_card_item_live_right);
            subLeftText = findView(R.id.fight_card_item_live_sub_left);
            subRightText = findView(R.id.fight_card_item_live_sub_right);
        }

        public void bind(FightCardLiveFactory factory, FightCard fightCard) {
            // A null factory marks the name row: the corner last names go left and right, with the
            // localized tab title in the center.
            if (factory == null) {
                if (leftText != null) {
                    leftText.setText(fightCard.getRedLastName());
                }
                if (centerText != null) {
                    centerText.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.livestats"));
                }
                if (rightText != null) {
                    rightText.setText(fightCard.getBlueLastName());
                }
            } else {
                if (leftText != null) {
                    leftText.setText(factory.getValue(fightCard, true));
                }
                if (centerText != null) {
                    centerText.setText(factory.getLabel());
                }
                if (rightText != null) {
                    rightText.setText(factory.getValue(fightCard, false));
                }
                // The sub texts are hidden when the suffix is empty so no blank line is left;
                // percentage rows always hide them because getSuffix returns an empty string for
                // them.
                if (subLeftText != null) {
                    String suffix = factory.getSuffix(fightCard, true);
                    if (!TextUtils.isEmpty(suffix)) {
                        subLeftText.setText(suffix);
                        subLeftText.setVisibility(View.VISIBLE);
                    } else {
                        subLeftText.setVisibility(View.GONE);
                    }
                }
                if (subRightText != null) {
                    String suffix = factory.getSuffix(fightCard, false);
                    if (!TextUtils.isEmpty(suffix)) {
                        subRightText.setText(suffix);
                        subRightText.setVisibility(View.VISIBLE);
                    } else {
                        subRightText.setVisibility(View.GONE);
                    }
                }
            }
        }

        public <T extends View> T findView(int id) {
            return (T) NLViews.findView(this.itemView, id);
        }
    }

    /**
     * Supplies one stat row: its localized label, a per-corner value and suffix, and the layout to
     * inflate for it.
     */
    public interface FightCardLiveFactory {
        void setLayoutRes(int relPlayerLayout);

        int getLayoutRes();

        String getValue(FightCard fightCard, boolean isRedCorner);

        String getSuffix(FightCard fightCard, boolean isRedCorner);

        String getLabel();
    }

    /**
     * Fields are fixed at construction except layoutRes, which populate rewrites on every call.
     */
    private static class FactoryImpl implements FightCardLiveFactory {

        private int layoutRes;
        /**
         * Key into the corner map for the shown value, and the numerator in percentage rows.
         */
        private String statKey;
        private String labelKey;
        private boolean isHeader;
        /**
         * Key of the attempts figure: the denominator in percentage rows and the " of N" suffix
         * otherwise.
         */
        private String suffixKey;
        private boolean isPercent;

        public FactoryImpl(String statKey, String labelKey, String suffixKey, boolean isHeader, boolean isPercent) {
            this.statKey = statKey;
            this.labelKey = labelKey;
            this.isHeader = isHeader;
            this.suffixKey = suffixKey;
            this.isPercent = isPercent;
        }

        @Override
        public String getValue(FightCard fightCard, boolean isRedCorner) {
            if (fightCard == null) {
                return "";
            } else {
                Map cornerInfo;
                if (isRedCorner) {
                    cornerInfo = fightCard.getRedInfo();
                } else {
                    cornerInfo = fightCard.getBlueInfo();
                }

                String statValue = "";
                if (cornerInfo != null && statKey != null) {
                    statValue = (String) cornerInfo.get(statKey);
                }
                String suffixValue = "";
                if (cornerInfo != null && suffixKey != null) {
                    suffixValue = (String) cornerInfo.get(suffixKey);
                }

                if (!isPercent) {
                    return statValue == null ? "" : statValue;
                } else {
                    // If either figure is missing the cell stays blank instead of showing 0%.
                    if (TextUtils.isEmpty(statValue) || TextUtils.isEmpty(suffixValue)) {
                        return "";
                    } else {
                        // The parsed ints are stored as doubles so the division is floating point;
                        // with int division 45 of 60 would give 0. Example: 45 and 60 give 75.0,
                        // shown as "75%"; 2 and 3 give 66.67, rounded to "67%".
                        double statDouble = ParseUtil.parseInt(statValue);
                        double suffixDouble = ParseUtil.parseInt(suffixValue);
                        // A zero denominator, as when no attempts were made, yields "0%" instead
                        // of dividing.
                        if (suffixDouble == 0.0d) {
                            // divide by zero
                            return "0%";
                        } else {
                            double result = statDouble / suffixDouble * 100.0d;
                            long longRet = Math.round(result);
                            int finalInt = (int) longRet;
                            return finalInt + "%";
                        }

                    }
                }
            }

        }

        @Override
        public String getLabel() {
            return ConfigurationManager.NLConfigurations.NLLocalization.getString(this.labelKey);
        }

        @Override
        public String getSuffix(FightCard fightCard, boolean isRedCorner) {
            if (fightCard == null) {
                return "";
            } else {
                Map cornerInfo;
                if (isRedCorner) {
                    cornerInfo = fightCard.getRedInfo();
                } else {
                    cornerInfo = fightCard.getBlueInfo();
                }

                String suffixValue = "";
                if (cornerInfo != null && suffixKey != null) {
                    suffixValue = (String) cornerInfo.get(suffixKey);
                }
                if (isPercent) {
                    return "";
                } else if (TextUtils.isEmpty(suffixKey) || suffixValue == null) {
                    return "";
                } else {
                    return " of " + suffixValue;
                }
            }

        }

        /**
         * Header entries always use the header layout whatever was stored; none of the shared
         * entries are headers.
         */
        @Override
        public int getLayoutRes() {
            // Outside live mode, the value is the one passed to setLayoutRes just before this call.
            return this.isHeader ? R.layout.item_fight_card_info_header : layoutRes;
        }

        @Override
        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }
    }

}
