/*
 * Builds the rows once, in the constructor, from the package info, the device build fields and the
 * two strings passed in. Rows whose value is null or empty are skipped, so the list may hold fewer
 * than five rows. The rows kept stay in the order Version, Device, Android, Location, Channel.
 */
package com.garlavo.app.core.assist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The name/value rows of the app information screen: version, device, system, and the resolved
 * location and channel when known.
 */
public class AppInfo {

    private final List<AppInfoItem> items = new ArrayList<>();

    public AppInfo(Context context, String resolvedLocation, String channelId) {
        // Stays null when the package lookup fails, so the Version row is then left out.
        String version = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example versionName 2.1 with versionCode 45 gives "2.1 (45)".
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        add("Version", version);
        add("Device", Build.MANUFACTURER + " " + Build.MODEL);
        add("Android", Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        add("Location", resolvedLocation);
        add("Channel", channelId);
    }

    private void add(String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            items.add(new AppInfoItem(name, value));
        }
    }

    public List<AppInfoItem> getItems() {
        return items;
    }

    public static class AppInfoItem {

        private final String name;
        private final String value;

        public AppInfoItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
