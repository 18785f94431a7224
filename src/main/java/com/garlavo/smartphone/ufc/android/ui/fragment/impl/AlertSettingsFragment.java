/*
 * Shows one row per notification alert, each with a name and an on/off switch, and writes the
 * switch positions back when the view goes away. After the view is built, loadAlerts picks the
 * alert source by device type and hands the list to SettingAdapter, whose SettingHolder binds each
 * row and routes switch changes straight to the Alert object. onDestroyView then asks the same
 * source to sync, so toggles made on screen are pushed out once per visit rather than on each tap.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.application.manager.AmazonNotificationManager;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingRecyclerView;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.BaseRecyclerAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.BaseRecyclerViewHolder;
import com.garlavo.smartphone.ufc.android.util.CommonUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AlertSettingsFragment extends UFCBaseFragment
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_alert_settings;
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        loadAlerts();
    }

    private void loadAlerts()
    {
        Alert[] alerts;
        // Amazon devices have a single alert built by AmazonNotificationManager, wrapped in a
        // one-element array so both branches feed the same list code below.
        if (CommonUtil.isAmazonDevice())
        {
            alerts = new Alert[1];
            alerts[0] = AmazonNotificationManager.getInstance().createAlert();
        }
        else
        {
            alerts = NotificationProxy.getNotificationManager().getAlerts();
        }
        // A null array leaves the recycler with no adapter, so the screen stays empty.
        if (alerts == null)
        {
            return;
        }
        // Arrays.asList gives a fixed-size list backed by the array; the adapter only reads it
        // through get and size.
        final List<Alert> list = Arrays.asList(alerts);
        final PagingRecyclerView pagingView = (PagingRecyclerView) findViewById(R.id.alert_recycler_view);
        final RecyclerView.Adapter adapter = new SettingAdapter(list);
        pagingView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView()
    {
        // Syncs through the same source that loadAlerts read from, before super tears the view
        // down.
        if (CommonUtil.isAmazonDevice())
        {
            AmazonNotificationManager.getInstance().syncSubscription();
        }
        else
        {
            NotificationProxy.getNotificationManager().syncAlerts();
        }
        super.onDestroyView();
    }

    private class SettingAdapter extends BaseRecyclerAdapter<SettingHolder>
    {
        private List<Alert> alerts = Collections.emptyList();

        SettingAdapter(List<Alert> alerts)
        {
            super(AlertSettingsFragment.this.getContext());
            // A null list falls back to the empty list, so getItemCount returns 0 instead of
            // failing.
            if (alerts != null)
            {
                this.alerts = alerts;
            }
        }

        @NonNull
        @Override
        public SettingHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
        {
            if (viewType == 0)
            {
                return new SettingHolder(inflater.inflate(R.layout.item_alert_setting_title, parent, false));
            }
            return new SettingHolder(inflater.inflate(R.layout.item_alert_setting, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final SettingHolder holder, final int position)
        {
            holder.bind(alerts.get(position));
        }

        @Override
        public int getItemCount()
        {
            return alerts.size();
        }

        @Override
        public int getItemViewType(final int position)
        {
            // Every position reports type 1, so onCreateViewHolder inflates the item_alert_setting
            // layout for each row.
            return 1;
        }
    }

    private static class SettingHolder extends BaseRecyclerViewHolder
    {
        private TextView nameText = (TextView) findView(R.id.setting_text);
        private SwitchCompat switchView = (SwitchCompat) findView(R.id.switch_alert);

        SettingHolder(@NonNull final View itemView)
        {
            super(itemView);
        }

        public void bind(@NonNull final Alert alert)
        {
            if (nameText != null)
            {
                nameText.setText(alert.getName());
            }
            if (switchView != null)
            {
                // The listener is cleared first because a recycled holder still carries the
                // previous alert's listener, and setChecked would otherwise switch that other
                // alert.
                switchView.setOnCheckedChangeListener(null);
                switchView.setChecked(alert.isSwitchOn());
                switchView.setOnCheckedChangeListener((buttonView, isChecked) -> alert.switchOn(isChecked));
            }
        }
    }
}
