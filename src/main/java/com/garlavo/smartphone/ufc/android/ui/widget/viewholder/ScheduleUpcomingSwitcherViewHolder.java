/*
 * Header row holding the "all events" switch for the upcoming schedule. The switch's label comes
 * from the localization config, and its initial state comes from shared preferences. A toggle
 * writes the new state back to preferences and then notifies the listener, so the listener can
 * reload using the stored value.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.ScheduleUpComingAdapter;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;

public class ScheduleUpcomingSwitcherViewHolder extends BaseRecyclerViewHolder implements CompoundButton.OnCheckedChangeListener
{
    private Switch switchView;
    private ScheduleUpComingAdapter.ShowAllEventsListener listener;

    public ScheduleUpcomingSwitcherViewHolder(View view)
    {
        super(view);

        this.switchView = (Switch)findView(R.id.checkbox_allevents);

        // The layout may lack the switch; every later use checks for null.
        if (null != switchView)
        {
            switchView.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.schedule.allevents"));
            // The stored state is applied before the change listener is attached, so construction
            // does not call onCheckedChanged while listener is still null.
            switchView.setChecked(SharedPreferenceUtil.isShowAllEvents(view.getContext()));
            switchView.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Re-reads the localized label, for when localization strings change after the row was built.
     */
    public void refreshLabel()
    {
        if (null != switchView)
        {
            switchView.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.schedule.allevents"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // The preference is saved before the listener runs. setListener must have been called
        // first, because listener is used without a null check.
        SharedPreferenceUtil.setShowAllEvents(itemView.getContext(), isChecked);
        listener.onShowAllEvents();
    }

    public void setListener(ScheduleUpComingAdapter.ShowAllEventsListener listener)
    {
        this.listener = listener;
    }
}
