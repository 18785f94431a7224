/*
 * Shows the rows of an AppInfo built from the context, the resolved location and the channel id.
 * newInstance stores both strings in the fragment's arguments, which the system keeps when it
 * recreates the fragment, so the values survive recreation. onCreateView lays out one "name:
 * value" TextView per item in a padded vertical list inside a ScrollView, so long lists stay
 * reachable.
 */
package com.garlavo.app.core.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garlavo.app.core.assist.AppInfo;

/**
 * The app information (version, device, location, ...) as name/value rows, in a page or a
 * dialog.
 */
public class AppInfoFragment extends DialogFragment {

    private static final String ARG_RESOLVED_LOCATION = "appinfo_resolved_location";
    private static final String ARG_CHANNEL_ID = "appinfo_channel_id";

    public static AppInfoFragment newInstance(String resolvedLocation, String channelId) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_RESOLVED_LOCATION, resolvedLocation);
        arguments.putString(ARG_CHANNEL_ID, channelId);
        AppInfoFragment fragment = new AppInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Without arguments an empty bundle is used, so both strings reach AppInfo as null instead
        // of failing.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        AppInfo appInfo = new AppInfo(context, arguments.getString(ARG_RESOLVED_LOCATION), arguments.getString(ARG_CHANNEL_ID));

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; at density 2.0 that is 32 px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        rows.setPadding(padding, padding, padding, padding);
        for (AppInfo.AppInfoItem item : appInfo.getItems()) {
            TextView row = new TextView(context);
            row.setText(item.getName() + ": " + item.getValue());
            rows.addView(row);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(rows);
        return scrollView;
    }
}
