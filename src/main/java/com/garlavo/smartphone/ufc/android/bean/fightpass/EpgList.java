/*
 * Groups a channel id and SEO name with that channel's ChannelEpg entries; there are no setters,
 * and getItems hands out the stored list reference, so a caller's changes to it show here.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;
import java.util.List;

public class EpgList implements CommonParser.IJSONObject, Serializable {
    private String channelId;
    private String seoName;

    private List<ChannelEpg> items;

    public String getChannelId() {
        return channelId;
    }

    public String getSeoName() {
        return seoName;
    }

    public List<ChannelEpg> getItems() {
        return items;
    }
}
