/*
 * Expandable group row for one program in the event details list. It shows the program's name (or
 * a localized main card label), either a live label or a formatted date, and an AccessViewHolder
 * for the access button. When expansion is enabled, a click on the indicator or the left part asks
 * the adapter whether the fight card group may change. If it may, the group is expanded or
 * collapsed through the expandable item manager, and the new state is then reported to
 * ExpandOrCollapsedAllListener. bindProgram reads expandEnabled, so setExpandEnabled must be
 * called first.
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
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DetailEventDetailsAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnAccessBtnClickListener;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class DetailEventDetailsHolder extends UFCAbstractExpandableItemViewHolder<NLSProgram> {

    private final TextView titleView;
    private final TextView dateView;
    private View leftPart;
    private final AccessViewHolder accessHolder;
    /**
     * Used only for the refusal toast; if it is null, no toast is shown.
     */
    private Context context;

    private DetailEventDetailsAdapter.ExpandOrCollapsedAllListener expandListener;
    private boolean expandEnabled;

    public DetailEventDetailsHolder(Context context, View view, RecyclerViewExpandableItemManager expMgr, ExpandableItemAdapter adapter) {
        super(view, expMgr, adapter);
        titleView = (TextView) view.findViewById(R.id.event_detail_event_programs_title);
        dateView = (TextView) view.findViewById(R.id.event_detail_event_programs_date);
        leftPart = view.findViewById(R.id.event_detail_event_programs_left_part);
        // The access views are optional in the layout. Without detail_access_view_root,
        // setAccessWatching, setAccessListener and the access step of bindProgram do nothing.
        View accessRootView = view.findViewById(R.id.detail_access_view_root);
        if (accessRootView != null) {
            // A clickable root consumes touches on the access area instead of letting them reach
            // the row beneath.
            accessRootView.setClickable(true);
            accessHolder = new AccessViewHolder(accessRootView);
        } else {
            accessHolder = null;
        }
        this.context = context;
    }

    public void setAccessWatching(boolean playing) {
        if (accessHolder != null) {
            accessHolder.setWatching(playing);
        }
    }

    public void setExpandEnabled(boolean expandEnabled) {
        this.expandEnabled = expandEnabled;
    }

    @Override
    public void bindProgram(final NLSProgram program, final int position) {
        // Without an indicator, the whole bind stops here, including the title, date and access
        // button.
        if (indicator == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or not
        // it shows.
        if (!expandEnabled) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            // Only programs with a fight card show the indicator, but the click handlers below are
            // attached either way.
            if (ProgramUtil.hasFightCard(program)) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.INVISIBLE);
            }

            // Whether the expanded state has changed since the last bind
            final boolean animateIndicator = (getExpandStateFlags() & ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0;
            // animateIndicator is captured at bind time and passed unchanged to both click handlers.
            setExpandedBackground(isExpanded());
            indicator.setExpanded(isExpanded(), animateIndicator);
            // The indicator and the left part both go to onItemClicked with the position from this
            // bind.
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(position, animateIndicator);
                }
            });

            ViewUtil.setOnClick(leftPart, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(position, animateIndicator);
                }
            });
        }

        // Runs on every bind so that only the indicator, left part and access button react, and it
        // clears any listener left from an earlier use of this view.
        itemView.setClickable(false);
        itemView.setOnClickListener(null);

        // A null program leaves the title, date and access button as the previous bind drew them.
        if (null == program) {
            return;
        }

        // A program that is both event-backed and a main card shows the localized main card label
        // instead of its name.
        if (ProgramUtil.isEventBacked(program) && ProgramUtil.isMainCard(program) == true) {
            ViewUtil.setText(titleView, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.maincard"));
        } else {
            ViewUtil.setText(titleView, program.getName());
        }

        if (dateView != null) {
            // The selected flag is true only for live programs, so a state-based style on dateView
            // can mark the live label.
            if (ProgramUtil.isLive(program)) {
                ViewUtil.setLocalizedText(dateView, "nl.p.video.livenow");
                dateView.setSelected(true);
            } else {
                ViewUtil.setText(dateView, DateUtil.formatProgramDate(program));
                dateView.setSelected(false);
            }
        }

        if (accessHolder != null) {
            accessHolder.bindProgram(program);
        }
    }

    /**
     * The adapter gets the current expanded state and decides whether the group may toggle. The
     * indicator is updated before the manager call, using the animateIndicator value from bind.
     * Only expanding also scrolls to the group.
     */
    private void toggleFightCard(int position, boolean animateIndicator) {
        boolean handled = adapter.onCheckCanExpandOrCollapseGroup(this, position, 0, 0, isExpanded());
        if (handled) {
            if (isExpanded()) {
                indicator.setExpanded(false, animateIndicator);
                expandableManager.collapseGroup(position);
            } else {
                indicator.setExpanded(true, animateIndicator);
                expandableManager.expandGroup(position);
                expandableManager.scrollToGroup(position, 3000);
            }
        } else {
            // A refusal shows the localized fight-card-unavailable message as a long toast.
            if (context != null)  {
                Toast.makeText(context, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.fightcardunavailable"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * GONE makes the divider take no space when hidden; a layout without R.id.divider is left
     * alone.
     */
    public void setDividerVisible(boolean visible) {
        View dividerView = itemView.findViewById(R.id.divider);
        if (dividerView != null) {
            if (visible) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    public void setAccessListener(OnAccessBtnClickListener listener) {
        if (accessHolder != null) {
            accessHolder.setListener(listener);
        }

    }

    public void setExpandListener(DetailEventDetailsAdapter.ExpandOrCollapsedAllListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * The listener receives isExpanded() as read after toggleFightCard has run; when the adapter
     * refuses, that is the unchanged state.
     */
    private void onItemClicked(int position, boolean animateIndicator) {
        toggleFightCard(position, animateIndicator);
        if (expandListener != null) {
            expandListener.toggleExpandAll(isExpanded());
        }
    }
}
