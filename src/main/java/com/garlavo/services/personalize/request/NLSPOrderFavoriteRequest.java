/*
 * Builds a personalization request that submits an ordered list of favorite items as one
 * "type-ids" parameter, sent under method "/favorite/order" with code "70065". The nested Builder
 * collects program, game and channel ids and drops repeats within each kind. It tags each id with
 * its kind and passes the list to NLSUtil.join to make the string the request carries. create
 * returns null when nothing was added.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NLSPOrderFavoriteRequest extends NLSPersonalizeOperationRequest {

    private String typeIds;

    public NLSPOrderFavoriteRequest(String typeIds){
        this.typeIds = typeIds;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // An empty or null typeIds leaves the map empty, so the request goes out without a
        // type-ids parameter.
        if(!TextUtils.isEmpty(typeIds))
            params.put("type-ids", typeIds);
        return params;
    }

    @Override
    public String getCode() {
        return "70065";
    }

    @Override
    public String getMethodName() {
        return "/favorite/order";
    }

    @Override
    public String toString() {
        return "NLSPOrderFavoriteRequest{" +
                "typeIds='" + typeIds + '\'' +
                '}';
    }

    public static class Builder{

        /**
         * Each list stays null until its first add, which is why create checks each one for null
         * before iterating.
         */
        private List<String> programIds;
        private List<String> gameIds;
        private List<String> channelIds;

        public Builder addProgram(String programId){
            if(programIds == null)
                programIds = new ArrayList<>();
            // The contains check keeps the first position of a repeated id, so adding "5" twice
            // leaves one entry in its original slot.
            if(!programIds.contains(programId))
                programIds.add(programId);
            return this;
        }

        public Builder addGame(String gameId){
            if(gameIds == null)
                gameIds = new ArrayList<>();
            if(!gameIds.contains(gameId))
                gameIds.add(gameId);
            return this;
        }

        public Builder addChannel(String channelId){
            if(channelIds == null)
                channelIds = new ArrayList<>();
            if(!channelIds.contains(channelId))
                channelIds.add(channelId);
            return this;
        }

        /**
         * Output order is all programs, then all games, then all channels, each in insertion
         * order. For example, addGame("9").addProgram("5") still yields "program-5" before
         * "game-9".
         */
        public NLSPOrderFavoriteRequest create(){
            List<String> ids = new ArrayList<>();
            if(programIds != null){
                for (String programId : programIds) {
                    ids.add("program-" + programId);
                }
            }
            if(gameIds != null){
                for (String gameId : gameIds) {
                    ids.add("game-" + gameId);
                }
            }
            if(channelIds != null){
                for (String channelId : channelIds) {
                    ids.add("channel-" + channelId);
                }
            }
            // With no ids at all create returns null instead of a request, so callers must check
            // the result before sending it.
            if(ids.size() > 0)
                return new NLSPOrderFavoriteRequest(NLSUtil.join(ids));
            else
                return null;
        }

    }

}
