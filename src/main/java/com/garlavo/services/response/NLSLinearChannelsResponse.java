/*
 * Exposes a current-date string and a list of channels through getters, and toString prints both;
 * this class itself never assigns either field.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSChannel;

import java.util.List;

public class NLSLinearChannelsResponse extends NLSResponse {

    private String currentDate;
    private List<NLSChannel> channels;

    public String getCurrentDate() {
        return currentDate;
    }

    public List<NLSChannel> getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        return "NLSLinearChannelsResponse{" +
                "currentDate='" + currentDate + '\'' +
                ", channels=" + channels +
                '}';
    }
}
