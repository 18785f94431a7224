/*
 * Shows a program as the header of an expandable group in the player's fight-card list. bind()
 * sets the title, matches the background and indicator to the group's current expanded state, and
 * installs a click handler. On a tap, that handler asks the adapter whether the group may change
 * before expanding or collapsing it through the expandable manager. When the adapter refuses, a
 * localized fight-card-unavailable toast is shown instead.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class PlayerFightcardProgramTitle extends UFCAbstractExpandableItemViewHolder<NLSProgram> {

    private final TextView titleView;
    private final TextView watchingView;
    private Context context;

    public PlayerFightcardProgramTitle(Context context, View view, RecyclerViewExpandableItemManager expandableItemManager, ExpandableItemAdapter adapter) {
        super(view, expandableItemManager, adapter);
        this.context = context;
        titleView = (TextView) findView(R.id.player_program_title);
        watchingView = (TextView) findView(R.id.player_fight_card_btn_watching);

        // The label is set once here, not on each bind; later calls change only its visibility.
        ViewUtil.setText(watchingView, "nl.ui.watching");
    }

    public void bind(NLSProgram program, final int position) {
        if (program == null) {
            return;
        }

        ViewUtil.setHtmlText(titleView, program.getName());
        indicator.setVisibility(View.VISIBLE);
        // The expanded-state-changed flag is read once per bind. The click handler reuses this
        // value rather than reading the flags again.
        final boolean animateIndicator = (getExpandStateFlags() & ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0;
        setExpandedBackground(isExpanded());
        indicator.setExpanded(isExpanded(), animateIndicator);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one passed to bind(), so the holder must be rebound if the
                // group moves.
                toggleExpansion(position, animateIndicator);
            }
        });
    }

    public void setWatchingVisible(boolean visible) {
        ViewUtil.setViewVisible(watchingView, visible);
    }

    private void toggleExpansion(int position, boolean animateIndicator) {
        // The adapter check is given zero for both touch coordinates. The indicator is set to the
        // new state before the manager expands or collapses the group.
        if (this.adapter.onCheckCanExpandOrCollapseGroup(this, position, 0, 0, isExpanded())) {
            if (this.isExpanded()) {
                this.indicator.setExpanded(false, animateIndicator);
                this.expandableManager.collapseGroup(position);
            } else {
                this.indicator.setExpanded(true, animateIndicator);
                this.expandableManager.expandGroup(position);
            }
        } else {
            // The toast needs a context; without one, a refused tap has no visible effect.
            if (context != null) {
                Toast.makeText(context, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.fightcardunavailable"), Toast.LENGTH_LONG).show();
            }
        }
    }

    public <T extends View> T findView(int id) {
        return (T) NLViews.getView(itemView, id);
    }
}
