/*
 * Header row of the event program list. It shows a title and an expand-all arrow, and can also
 * show a switch that toggles whether results are shown. The switch starts from the saved
 * preference and passes each change to ShowResultListener. An arrow click asks
 * ExpandOrCollapsedAllListener to toggle all groups and redraws the arrow from the state it
 * returns. Both listeners are set after construction; until then, clicks and switch changes have
 * no effect.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DetailEventDetailsAdapter;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class DetailEventDetailsHeaderViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final TextView headerTitle;
    private final TextView resultText;
    private final Switch showResultSwitch;

    private final Context context;

    /**
     * Chooses the arrow image: true gives the down arrow, false the up arrow.
     */
    private boolean expanded;

    private DetailEventDetailsAdapter.ExpandOrCollapsedAllListener expandListener;

    private DetailEventDetailsAdapter.ShowResultListener showResultListener;

    public void setShowResultListener(DetailEventDetailsAdapter.ShowResultListener showResultListener) {
        this.showResultListener = showResultListener;
    }

    public DetailEventDetailsHeaderViewHolder(Context context, View view, boolean showResultSwitch) {
        super(view);
        this.context = context;
        headerTitle = (TextView) view.findViewById(R.id.event_detail_event_programs_header);
        resultText = (TextView) view.findViewById(R.id.event_detail_event_programs_header_result);
        this.showResultSwitch = (Switch) view.findViewById(R.id.event_detail_event_programs_show_result_switch);
        // Only the expand icon gets the click listener, not the whole header row.
        ViewUtil.setOnClickById(view, R.id.event_detail_event_programs_expand_icon, this);
        // When the switch is hidden, no checked-change listener is attached, so showResultListener
        // is never called.
        if (showResultSwitch) {
            ViewUtil.setViewVisible(this.showResultSwitch, true);
            ViewUtil.setViewVisible(resultText, true);
            // The checked state is set before the listener is attached, so loading the preference
            // doesn't trigger onCheckedChanged.
            ViewUtil.setChecked(this.showResultSwitch, SharedPreferenceUtil.isShowResultEnabled(this.context));
            ViewUtil.setOnCheckedChange(this.showResultSwitch, this);
        } else {
            ViewUtil.setViewVisible(this.showResultSwitch, false);
            ViewUtil.setViewVisible(resultText, false);
        }
    }

    /**
     * The caller's expanded value only picks the arrow image and seeds the field that the next
     * click will overwrite.
     */
    public void bindHeader(String title, boolean expanded) {
        setTextValue(headerTitle, title);
        ViewUtil.setLocalizedText(resultText, "nl.p.eventlive.results");
        this.expanded = expanded;
        ViewUtil.setImageRes((ImageView) findView(R.id.event_detail_event_programs_expand_icon),
                expanded ? R.drawable.arrow_to_down_red : R.drawable.arrow_to_up_red);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (showResultListener != null) {
            // The holder only forwards isChecked and writes no preference itself.
            showResultListener.setShowResult(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (expandListener != null) {
            // This passes null, while DetailEventDetailsHolder passes its own expanded state;
            // whatever the listener returns becomes the arrow state.
            expanded = expandListener.toggleExpandAll(null);
            ViewUtil.setImageRes((ImageView) findView(R.id.event_detail_event_programs_expand_icon),
                    expanded ? R.drawable.arrow_to_down_red : R.drawable.arrow_to_up_red);
        }
    }

    public void setExpandListener(DetailEventDetailsAdapter.ExpandOrCollapsedAllListener expandListener) {
        this.expandListener = expandListener;
    }
}
