/*
 * Adds schedule text and a description to the base provider, decides live state from the ppt
 * params and marks the item as channel in the app data.
 */
package com.garlavo.android.chromecast.provider;

import android.text.TextUtils;

import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class NLCastChannel extends NLCastBase {

    private String epgShowName;

    private String epgShowTime;

    private String description;

    @Override
    public NLCastProvider toProvider() {
        NLCastProvider provider = super.toProvider();
        provider.setEpgShowName(epgShowName);
        provider.setEpgShowTime(epgShowTime);
        provider.setDescription(description);
        // Live only when ppt params exist and their st entry is missing or empty: {st=""} gives
        // live, while {st="1200"} or no params at all give not live.
        Map<String, String> params = provider.getPptParams();
        provider.setLive(params != null && TextUtils.isEmpty(params.get("st")));
        provider.putAppDataParams("paramsType", "channel");
        return provider;
    }

    public void setEpgShowName(String epgShowName) {
        this.epgShowName = epgShowName;
    }

    public void setEpgShowTime(String epgShowTime) {
        this.epgShowTime = epgShowTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "NLCastChannel{" +
                "epgShowName='" + epgShowName + '\'' +
                ", epgShowTime='" + epgShowTime + '\'' +
                ", description='" + description + '\'' +
                "} " + super.toString();
    }
}
