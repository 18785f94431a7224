/*
 * Merges check-games requests registered under string flags into one request and hands it to
 * APIManager. Each put, and each remove that finds its flag, rebuilds the merged request from
 * every registered entry by taking the union of their pid, lid and oid lists. Putting the same
 * flag again replaces that flag's earlier request. One instance, created when the holder class is
 * first used, is shared through getInstance.
 */
package com.garlavo.app.core.assist;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.services.request.NLSCheckGamesRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckGamesHelper {

    public static CheckGamesHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Keyed by caller flag; the merged request is always rebuilt from all of these values, never
     * patched.
     */
    private Map<String, NLSCheckGamesRequest> requests = new HashMap<>();

    public void putRequest(String flag, NLSCheckGamesRequest request) {
        requests.put(flag, request);
        refresh();
    }

    public void removeRequest(String flag) {
        // Removing an unknown flag returns null, so nothing is rebuilt or pushed to APIManager.
        if (requests.remove(flag) != null) {
            refresh();
        }
    }

    private void refresh() {
        Collection<NLSCheckGamesRequest> requestList = requests.values();
        // Sets drop ids shared by several requests; for example, pids [1,2] under one flag and
        // [2,3] under another give each of 1, 2 and 3 once, in HashSet order.
        Set<String> upcomings = new HashSet<>();
        Set<String> games = new HashSet<>();
        Set<String> videos = new HashSet<>();
        for (NLSCheckGamesRequest request : requestList) {
            if (request.getPids() != null) {
                upcomings.addAll(request.getPids());
            }
            if (request.getLids() != null) {
                games.addAll(request.getLids());
            }
            if (request.getOids() != null) {
                videos.addAll(request.getOids());
            }
        }

        NLSCheckGamesRequest finalRequest = new NLSCheckGamesRequest();
        // Each of the three lists is non-null, though it may be empty, even when every source list
        // was null.
        List<String> list = new ArrayList<>(upcomings);
        finalRequest.setPids(list);
        list = new ArrayList<>(games);
        finalRequest.setLids(list);
        list = new ArrayList<>(videos);
        finalRequest.setOids(list);
        APIManager.getDefault().setCheckGamesRequest(finalRequest);
    }

    private static class SingletonHolder {
        public static final CheckGamesHelper instance = new CheckGamesHelper();
    }

}
