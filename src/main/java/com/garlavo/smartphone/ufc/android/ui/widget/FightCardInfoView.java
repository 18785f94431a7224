/*
 * Builds a fighter comparison tab. At the top is a rank row, then summary rows (record and
 * country), then a block of stat rows, each showing the red value, a title and the blue value.
 * Every row is described by a FightCardInfoFactory, which supplies the value for either corner,
 * the title and the row layout. bind throws away all rows and inflates them again from the static
 * factory arrays. A caller-owned ViewStats carries the expanded state and whether the toggle
 * button shows, and the toggle listener flips that state. setIsTabLive must be called before bind:
 * live mode lays the stats out in columns with a title column and hides the rank row, summary rows
 * and button.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.FightCardTabType;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.ViewStats;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.BaseRecyclerViewHolder;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.Map;

/**
 * The layout is inflated by initView in each constructor, after the base class constructor has
 * run.
 */
public class FightCardInfoView extends FightCardBaseTabView {


    public FightCardInfoView(Context context) {
        super(context);
        initView();
    }

    public FightCardInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FightCardInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public FightCardInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Summary rows in the order they are added to the top container: win-loss-draw record, then
     * country.
     */
    private static final FightCardInfoFactory[] summaryFactories = {
            new FactoryRecordImpl(), new FactoryCountryImpl()
    };

    /**
     * Ten stat rows. Entries with a null key and header true are section headings that use the
     * header layout, and their side values come out as "". The fourth argument appends "%" to the
     * values found.
     */
    private static final FightCardInfoFactory[] statFactories = {
            new FactoryImpl(null, "nl.p.event.info.significantstrikes", true, false),
            new FactoryImpl("slpm", "nl.p.event.info.landedpermin", false, false),
            new FactoryImpl("stracc", "nl.p.event.info.accuracy", false, true),
            new FactoryImpl("sapm", "nl.p.event.info.absorbedpermin", false, false),
            new FactoryImpl("strdef", "nl.p.event.info.defense", false, true),
            new FactoryImpl(null, "nl.p.event.info.grappling", true, false),
            new FactoryImpl("tdavg", "nl.p.event.info.takedownavg", false, false),
            new FactoryImpl("tdacc", "nl.p.event.info.takedownaccuracy", false, true),
            new FactoryImpl("tddef", "nl.p.event.info.takedowndefense", false, true),
            new FactoryImpl("subavg", "nl.p.event.info.submissionaverage", false, false)
    };

    /**
     * The live column set uses the same eight stat keys without the headings, with ".aka" title
     * keys. Its rows use the live item layout passed in by bind, not getLayoutRes.
     */
    private static final FightCardInfoFactory[] liveStatFactories = {
            new FactoryImpl("slpm", "nl.p.event.info.landedpermin.aka", false, false),
            new FactoryImpl("stracc", "nl.p.event.info.accuracy.aka", false, true),
            new FactoryImpl("sapm", "nl.p.event.info.absorbedpermin.aka", false, false),
            new FactoryImpl("strdef", "nl.p.event.info.defense.aka", false, true),
            new FactoryImpl("tdavg", "nl.p.event.info.takedownavg.aka", false, false),
            new FactoryImpl("tdacc", "nl.p.event.info.takedownaccuracy.aka", false, true),
            new FactoryImpl("tddef", "nl.p.event.info.takedowndefense.aka", false, true),
            new FactoryImpl("subavg", "nl.p.event.info.submissionaverage.aka", false, false)
    };
    private ViewGroup bottomContainer;
    private ViewGroup topInfoContainer;
    private LinearLayout bottomInfoContainer;
    private FightCardInfoRankViewHolder rankViewHolder;
    private TextView bottomTitle;
    private ViewGroup bottomBtnContainer;
    private TextView bottomBtn;
    /**
     * Shared expanded and button-visibility state passed into bind; the toggle listener changes it
     * in place.
     */
    private ViewStats viewStats;
    /**
     * Chooses the layout mode on the next bind; setIsTabLive changes only this flag.
     */
    private boolean tabLive;

    /**
     * The layout must contain the bottom button and the rank container, because both are used here
     * without a null check.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.comp_fight_card_info_view, this, true);
        bottomContainer = (ViewGroup) findViewById(R.id.fight_card_bottom_main_container);
        topInfoContainer = (ViewGroup) findViewById(R.id.fight_card_top_info_container);
        bottomInfoContainer = (LinearLayout) findViewById(R.id.fight_card_bottom_info_container);
        bottomTitle = (TextView) findViewById(R.id.fight_card_bottom_view_title);
        bottomBtnContainer = (ViewGroup) findViewById(R.id.fight_card_bottom_btn_container);
        bottomBtn = (TextView) findViewById(R.id.fight_card_bottom_btn);

        bottomBtn.setOnClickListener(expandClickListener);
        // The rank row is fixed with red on the left.
        rankViewHolder = new FightCardInfoRankViewHolder(findViewById(R.id.fight_card_rank_container), true);

        ViewUtil.setLocalizedText(bottomTitle, "nl.p.event.info.averagestats");
    }

    /**
     * Flips the expanded flag in viewStats, then syncs the button label and the visibility of the
     * stats block with the new state.
     */
    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (viewStats != null) {
                viewStats.setExpanded(!viewStats.isExpanded());
            }
            // 当底部按钮显示状态时，需要设置显示的文本以及bottomContainer的显示状态. 避免用户点击后bottomBtn文本没有设置，使用下面的条件限制．
            if (bottomBtnContainer.getVisibility() == View.VISIBLE) {
                ViewUtil.setLocalizedText(bottomBtn, viewStats.isExpanded() ? "nl.p.event.info.hidestats" : "nl.p.event.info.showstats");
            }
            if (bottomContainer != null) {
                bottomContainer.setVisibility(viewStats.isExpanded() ? View.VISIBLE : View.GONE);
            }
        }
    };

    public void setIsTabLive(final boolean isTabLive){
        tabLive=isTabLive;
    }

    /**
     * Every call rebuilds the rows, so repeated binds do not pile up views. The rank row is bound
     * first, then the two summary rows, then the stat block in the mode chosen by tabLive.
     */
    public void bind(final FightCard fightCard, final ViewStats viewStats) {
        this.viewStats = viewStats;
        rankViewHolder.bind(fightCard);

        topInfoContainer.removeAllViews();
        for (int i = 0; i < summaryFactories.length; i++) {
            final InfoItemViewHolder infoItemViewHolder = new InfoItemViewHolder(LayoutInflater.from(getContext()).inflate(summaryFactories[i].getLayoutRes(), topInfoContainer, false));
            infoItemViewHolder.bind(summaryFactories[i], fightCard);
            topInfoContainer.addView(infoItemViewHolder.root);
        }

        bottomInfoContainer.removeAllViews();
        if(tabLive){
            bottomInfoContainer.setOrientation(LinearLayout.HORIZONTAL);
            // In live mode the block is horizontal. Index -1 adds a title column (red last name,
            // live stats label, blue last name), followed by one column per live factory, which
            // makes nine children.
            addStatRow(R.layout.item_fight_card_info_tablet_live_title, fightCard, -1, true);
            for (int i = 0; i < liveStatFactories.length; i++) {
                addStatRow(R.layout.item_fight_card_info_tablet_live, fightCard, i, true);
            }
        }else{
            bottomInfoContainer.setOrientation(LinearLayout.VERTICAL);
            // In normal mode the block is vertical, with one row per stat factory (ten rows, two
            // of them headings), each in the layout its factory reports.
            for (int i = 0; i < statFactories.length; i++) {
                addStatRow(statFactories[i].getLayoutRes(), fightCard, i, false);
            }
        }

        // Visibility is applied after the rows exist, so toggling never shows a half-built block.
        setBottomContainerVisibility(viewStats);
    }

    /**
     * Live mode always shows the stats block; otherwise it follows the expanded flag. The button
     * container changes only when its visibility differs from viewStats, and its label is
     * refreshed only while it is visible. In live mode the divider, summary rows, button, rank row
     * and title line are hidden again on every call.
     */
    void setBottomContainerVisibility(ViewStats viewStats) {
        //update ui
        //update bottomContainer
        bottomContainer.setVisibility(tabLive||viewStats.isExpanded() ? View.VISIBLE : View.GONE);

        //update bottom Btn container
        if (bottomBtnContainer != null) {
            if (viewStats.isBottomBtnVisible() != (bottomBtnContainer.getVisibility() == View.VISIBLE)) {
                bottomBtnContainer.setVisibility(viewStats.isBottomBtnVisible() ? View.VISIBLE : View.GONE);
            }
            if (bottomBtnContainer.getVisibility() == View.VISIBLE) {
                ViewUtil.setLocalizedText(bottomBtn, viewStats.isExpanded() ? "nl.p.event.info.hidestats" : "nl.p.event.info.showstats");
            }
        }
        //update ui of live layout mode.
        if(tabLive){
            ViewUtil.setViewVisibleById(this,R.id.top_divider,false);
            ViewUtil.setViewVisible(topInfoContainer,false);
            ViewUtil.setViewVisible(bottomBtnContainer,false);
            ViewUtil.setViewVisible(rankViewHolder.itemView,false);
            ViewUtil.setViewVisibleById(this,R.id.fight_card_bottom_view_title_line,false);
        }
    }

    /**
     * A negative index binds a null factory, which turns the row into the title column. The
     * tabLive argument, not the field, decides which array the index reads from.
     */
    private void addStatRow(final int layoutRes, final FightCard fightCard, final int index, final boolean tabLive) {
        final InfoItemViewHolder infoItemViewHolder = new InfoItemViewHolder(LayoutInflater.from(getContext()).inflate(layoutRes, bottomInfoContainer, false));
        if (index < 0) {
            infoItemViewHolder.bind(null, fightCard);
        } else {
            infoItemViewHolder.bind(tabLive?liveStatFactories[index]:statFactories[index], fightCard);
        }
        bottomInfoContainer.addView(infoItemViewHolder.root);
    }

    @Override
    public FightCardTabType getViewType() {
        return FightCardTabType.FIGHTER_INFO;
    }

    /**
     * Holds one inflated row. Any of the three text views may be absent from a layout, and each
     * setText is guarded.
     */
    private static class InfoItemViewHolder {

        public final View root;
        public final TextView leftInfo;
        public final TextView centerInfo;
        public final TextView rightInfo;

        public InfoItemViewHolder(final View root) {
            this.root = root;
            leftInfo = findView(R.id.fight_card_item_info_left);
            centerInfo = findView(R.id.fight_card_item_info_center);
            rightInfo = findView(R.id.fight_card_item_info_right);

        }

        /**
         * With no factory, the row shows the two last names around the live stats label; otherwise
         * the factory supplies the red value, the title and the blue value.
         */
        public void bind(final FightCardInfoFactory factory, final FightCard fightCard) {
            if (factory == null) {
                if (leftInfo != null) {
                    leftInfo.setText(fightCard.getRedLastName());
                }
                if (centerInfo != null) {
                    centerInfo.setText(NLLocalization.getString("nl.p.event.livestats"));
                }
                if (rightInfo != null) {
                    rightInfo.setText(fightCard.getBlueLastName());
                }
            } else {
                if (leftInfo != null) {
                    leftInfo.setText(factory.getValue(fightCard, true));
                }
                if (centerInfo != null) {
                    centerInfo.setText(factory.getTitle());
                }
                if (rightInfo != null) {
                    rightInfo.setText(factory.getValue(fightCard, false));
                }
            }
        }

        /**
         * The unchecked cast takes its type from the assignment target, so a view of a different
         * class fails with ClassCastException at the caller.
         */
        public <T extends View> T findView(final int id) {
            return (T) NLViews.findView(root, id);
        }
    }

    /**
     * Supplies one comparison row: the value for a corner (red when true), the localized title and
     * the layout to inflate.
     */
    public static interface FightCardInfoFactory {
        public String getValue(final FightCard fightCard, final boolean red);

        public String getTitle();

        public int getLayoutRes();
    }

    /**
     * Example: w "20", ls "3" and a missing d give "20-3---", because each missing part becomes
     * "--". A null card gives "".
     */
    private static class FactoryRecordImpl implements FightCardInfoFactory {

        @Override
        public String getValue(final FightCard fightCard, final boolean red) {
            if (fightCard == null) {
                return "";
            }
            String w = null;
            String ls = null;
            String d = null;
            if (red) {
                w = fightCard.getRedInfo("w");
                ls = fightCard.getRedInfo("ls");
                d = fightCard.getRedInfo("d");
            } else {
                w = fightCard.getBlueInfo("w");
                ls = fightCard.getBlueInfo("ls");
                d = fightCard.getBlueInfo("d");
            }
            return String.format("%s-%s-%s", w == null ? "--" : w, ls == null ? "--" : ls, d == null ? "--" : d);
        }

        @Override
        public String getTitle() {
            return NLLocalization.getString("nl.p.event.info.record");
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_fight_card_info;
        }
    }

    /**
     * Returns the home country of the chosen corner, or "" when there is no card or no home for
     * that corner.
     */
    private static class FactoryCountryImpl implements FightCardInfoFactory {

        @Override
        public String getValue(final FightCard fightCard, final boolean red) {
            if (fightCard == null) {
                return "";
            }
            if (red) {
                if (fightCard.getRedHome() != null) {
                    return fightCard.getRedHome().getCountry();
                }
            } else {
                if (fightCard.getBlueHome() != null) {
                    return fightCard.getBlueHome().getCountry();
                }
            }
            return "";
        }

        @Override
        public String getTitle() {
            return NLLocalization.getString("nl.p.event.info.country");
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_fight_card_info;
        }
    }

    /**
     * Looks up one key in the chosen corner's info map. For example, "stracc" with value "48" and
     * percent set gives "48%". A missing value, a null map or a null key gives "" with no "%".
     */
    private static class FactoryImpl implements FightCardInfoFactory {

        private String infoKey;
        private String titleKey;
        private boolean header;
        private boolean percent;

        public FactoryImpl(final String key, final String titleKey, final boolean header, final boolean percent) {
            this.infoKey = key;
            this.titleKey = titleKey;
            this.header = header;
            this.percent = percent;
        }

        @Override
        public String getValue(final FightCard fightCard, final boolean red) {
            if (fightCard == null) {
                return "";
            }
            Map<String, String> xmlElementMap = null;
            if (red) {
                xmlElementMap = fightCard.getRedInfo();
            } else {
                xmlElementMap = fightCard.getBlueInfo();
            }
            String value = "";
            // Map.get returns null for an absent key; the next check turns that into "".
            if (xmlElementMap != null && infoKey != null) {
                value = xmlElementMap.get(infoKey);
            }
            if (value == null) {
                value = "";
            } else {
                if (percent) {
                    value += "%";
                }
            }
            return value;
        }

        @Override
        public String getTitle() {
            return NLLocalization.getString(titleKey);
        }

        @Override
        public int getLayoutRes() {
            // Heading rows use their own layout; every other row shares the standard item layout.
            if (header) {
                return R.layout.item_fight_card_info_header;
            } else {
                return R.layout.item_fight_card_info;
            }
        }
    }

    /**
     * redOnLeft is fixed at construction; this view always passes true.
     */
    private static class FightCardInfoRankViewHolder extends BaseRecyclerViewHolder {

        private final ImageView rankImageLeft;
        private final TextView leftTopInfo;
        private final TextView leftBottomInfo;
        private final ImageView rankImageRight;
        private final TextView rightTopInfo;
        private final TextView rightBottomInfo;
        private final TextView centerInfo;

        private final boolean redOnLeft;

        public FightCardInfoRankViewHolder(View itemView, final boolean redOnLeft) {
            super(itemView);
            rankImageLeft = findView(R.id.fight_card_rank_image_left);
            leftTopInfo = findView(R.id.fight_card_rank_info_left_top);
            leftBottomInfo = findView(R.id.fight_card_rank_info_left_bottom);
            rankImageRight = findView(R.id.fight_card_rank_image_right);
            rightTopInfo = findView(R.id.fight_card_rank_info_right_top);
            rightBottomInfo = findView(R.id.fight_card_rank_info_right_bottom);
            centerInfo = findView(R.id.fight_card_rank_info_center);

            this.redOnLeft = redOnLeft;
        }

        /**
         * Reads "rank" and "wc" for each corner in left-right order and hands them to bindLeft and
         * bindRight. A missing key can come through as null, and the side binders handle that.
         */
        public void bind(final FightCard fightCard) {
            if (centerInfo != null) {
                centerInfo.setText(NLLocalization.getString("nl.p.event.rank"));
            }
            String rankLeft = "";
            String wcLeft = "";
            String rankRight = "";
            String wcRight = "";
            // With no card, the empty strings clear both rank slots.
            if (fightCard == null) {
                // no card: keep the empty defaults
            } else if (redOnLeft) {
                rankLeft = fightCard.getRedInfo("rank");
                wcLeft = fightCard.getRedInfo("wc");
                rankRight = fightCard.getBlueInfo("rank");
                wcRight = fightCard.getBlueInfo("wc");
            } else {
                rankLeft = fightCard.getBlueInfo("rank");
                wcLeft = fightCard.getBlueInfo("wc");
                rankRight = fightCard.getRedInfo("rank");
                wcRight = fightCard.getRedInfo("wc");
            }
            bindLeft(rankLeft, wcLeft);
            bindRight(rankRight, wcRight);
        }

        /**
         * "C" in any case shows the rank image and the champion label. Any other rank hides the
         * image and shows "#5" for "5", or "" for an empty string. A null rank leaves the top text
         * as it was. The bottom text always gets the weight-class string.
         */
        public void bindLeft(final String topInfo, final String info) {
            if ("C".equalsIgnoreCase(topInfo)) {
                rankImageLeft.setVisibility(View.VISIBLE);
                ViewUtil.setUpperCaseText(leftTopInfo, NLLocalization.getString("nl.p.fighters.champion"));
            } else {
                rankImageLeft.setVisibility(View.GONE);
                if (topInfo != null) {
                    ViewUtil.setUpperCaseText(leftTopInfo, topInfo.isEmpty() ? "" : "#" + topInfo);
                }
            }
            ViewUtil.setUpperCaseText(leftBottomInfo, info);
        }

        /**
         * Mirror of bindLeft for the right-hand rank slot.
         */
        public void bindRight(final String topInfo, final String info) {
            if ("C".equalsIgnoreCase(topInfo)) {
                rankImageRight.setVisibility(View.VISIBLE);
                ViewUtil.setUpperCaseText(rightTopInfo, NLLocalization.getString("nl.p.fighters.champion"));
            } else {
                rankImageRight.setVisibility(View.GONE);
                if (topInfo != null) {
                    ViewUtil.setUpperCaseText(rightTopInfo, topInfo.isEmpty() ? "" : "#" + topInfo);
                }
            }
            ViewUtil.setUpperCaseText(rightBottomInfo, info);
        }
    }
}
