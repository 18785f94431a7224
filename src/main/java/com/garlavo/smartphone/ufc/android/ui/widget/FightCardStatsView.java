/*
 * Shows a side-by-side table of average stats for one card. The titled container holds one row per
 * entry in a fixed static list of ten row factories, two of them section headers. setFightCard
 * clears the container and then, for each factory in order, inflates that factory's layout and
 * adds the row. Each row shows the red-corner value on the left, the localized label in the centre
 * and the blue-corner value on the right. Side values are read by the factory's key from the
 * card's red and blue info maps.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FightCard;

import java.util.Map;

public class FightCardStatsView extends FrameLayout {

    private ViewGroup container;
    private TextView title;

    /**
     * Order here is display order. Entries with a null key are headers: they use the header layout
     * and show only their label, with empty side values.
     */
    private static final FightCardInfoView.FightCardInfoFactory[] infoFactories = new FightCardInfoView.FightCardInfoFactory[]{
            new FactoryImpl(null, "nl.p.event.info.significantstrikes", true),
            new FactoryImpl("slpm", "nl.p.event.info.landedpermin", false),
            new FactoryImpl("stracc", "nl.p.event.info.accuracy", false),
            new FactoryImpl("sapm", "nl.p.event.info.absorbedpermin", false),
            new FactoryImpl("strdef", "nl.p.event.info.defense", false),

            new FactoryImpl(null, "nl.p.event.info.grappling", true),
            new FactoryImpl("tdavg", "nl.p.event.info.takedownavg", false),
            new FactoryImpl("tdacc", "nl.p.event.info.takedownaccuracy", false),
            new FactoryImpl("tddef", "nl.p.event.info.takedowndefense", false),
            new FactoryImpl("subavg", "nl.p.event.info.submissionaverage", false)
    };

    public FightCardStatsView(Context context) {
        super(context);
        initViews();
    }

    public FightCardStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FightCardStatsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FightCardStatsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.comp_fight_card_stats_view, this, true);
        container = (ViewGroup) findViewById(R.id.fight_card_stats_view_container);
        title = (TextView) findViewById(R.id.fight_card_stats_view_title);
        title.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.info.averagestats"));
    }

    public void setFightCard(FightCard fightCard) {
        if (infoFactories == null) {
            return;
        }

        // Clearing first means a repeat call replaces the rows instead of appending more.
        container.removeAllViews();
        for (int i = 0; i < infoFactories.length; i++) {
            // The row is inflated with the container as parent but not attached, so it takes the
            // container's layout params and addView below attaches it.
            StatsItemViewHolder holder = new StatsItemViewHolder(LayoutInflater.from(getContext()).inflate(infoFactories[i].getLayoutRes(), container, false));
            holder.bind(infoFactories[i], fightCard);
            container.addView(holder.itemView);
        }
    }



    /**
     * Holds one inflated row and its three text views, which are looked up within that row only.
     */
    private static class StatsItemViewHolder {

        public final View itemView;

        public final TextView leftText;

        public final TextView centerText;

        public final TextView rightText;

        public StatsItemViewHolder(View itemView) {
            this.itemView = itemView;
            leftText = findView(R.id.fight_card_item_info_left);
            centerText = findView(R.id.fight_card_item_info_center);
            rightText = findView(R.id.fight_card_item_info_right);
        }

        public void bind(FightCardInfoView.FightCardInfoFactory factory, FightCard fightCard) {
            // Each text is set only if the row's layout contains that view, so a layout missing
            // any of the three IDs still binds.
            if (leftText != null) {
                leftText.setText(factory.getValue(fightCard, true));
            }

            if (centerText != null) {
                centerText.setText(factory.getTitle());
            }

            if (rightText != null) {
                rightText.setText(factory.getValue(fightCard, false));
            }
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int resId) {
            return (T) NLViews.findView(itemView, resId);
        }
    }

    private static class FactoryImpl implements FightCardInfoView.FightCardInfoFactory {

        private String key;
        private String label;
        private boolean isHeader;

        public FactoryImpl(String key, String label, boolean isHeader) {
            this.key = key;
            this.label = label;
            this.isHeader = isHeader;
        }

        @Override
        public String getValue(FightCard item, boolean isLeft) {
            // A null card, a null info map, a null key or an absent key each yields an empty
            // string. For example, key "slpm" with a red map holding "4.5" under it gives "4.5" on
            // the left.
            if (item == null) {
                return "";
            }
            Map<String, String> map;
            if (isLeft) {
                map = item.getRedInfo();
            } else {
                map = item.getBlueInfo();
            }

            String value = (map != null && key != null) ? map.get(key) : "";
            return value == null ? "" : value;
        }

        @Override
        public String getTitle() {
            // The label is a localization key, resolved again on each call.
            return ConfigurationManager.NLConfigurations.NLLocalization.getString(label);
        }

        @Override
        public int getLayoutRes() {
            // Header entries get the header row layout, and every other entry gets the plain info
            // row layout.
            return isHeader ? R.layout.item_fight_card_info_header : R.layout.item_fight_card_info;
        }
    }
}
