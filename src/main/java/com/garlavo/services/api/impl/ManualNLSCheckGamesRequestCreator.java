/*
 * Returns requests built from id lists the caller hands to updateNLSCheckGamesRequest, and all
 * three lists are null until the first such call. The lists are stored by reference, so changes
 * the caller makes before the next createRequest are read by it.
 */
package com.garlavo.services.api.impl;

import com.garlavo.services.api.NLSCheckGamesRequestCreator;
import com.garlavo.services.request.NLSCheckGamesRequest;

import java.util.List;

/**
 * 手动更新请求参数创造器
 */
public class ManualNLSCheckGamesRequestCreator implements NLSCheckGamesRequestCreator {

    private List<String> pids;

    private List<String> lids;

    private List<String> oids;

    public void updateNLSCheckGamesRequest(List<String> pids, List<String> lids, List<String> oids) {
        this.pids = pids;
        this.lids = lids;
        this.oids = oids;
    }

    @Override
    public NLSCheckGamesRequest createRequest() {
        // Each call builds a new request from the current lists.
        NLSCheckGamesRequest request = new NLSCheckGamesRequest();
        request.setPids(pids);
        request.setLids(lids);
        request.setOids(oids);
        return request;
    }
}
