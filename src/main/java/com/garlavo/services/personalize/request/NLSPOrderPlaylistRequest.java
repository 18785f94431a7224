/*
 * Builds the "/playlist/order" request (code "70066"), which carries a prefixed, joined list of
 * program, game and channel ids as "type-ids" plus an optional "name". Its Builder collects ids
 * per kind the same way as the favorite-order builder, dropping repeats within each kind. create
 * tags the ids as program-, game- and channel- in that order and hands the joined string and the
 * name to the two-argument constructor. It returns null when no id was added.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NLSPOrderPlaylistRequest extends NLSPersonalizeOperationRequest {

    private String typeIds;
    private String name;

    public NLSPOrderPlaylistRequest(String typeIds){
        // Delegates with a null name, which getDefaultParams later leaves out.
        this(typeIds, null);
    }

    public NLSPOrderPlaylistRequest(String typeIds, String name){
        this.typeIds = typeIds;
        this.name = name;
    }

    /**
     * The name stays mutable after construction or after Builder.create; the new value is read the
     * next time getDefaultParams runs.
     */
    public void setName(String name){
        this.name = name;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(typeIds))
            params.put("type-ids", typeIds);
        // Name and type-ids are each checked on their own, so a request with a name but empty
        // type-ids sends only "name".
        if(!TextUtils.isEmpty(name))
            params.put("name", name);
        return params;
    }

    @Override
    public String getCode() {
        return "70066";
    }

    @Override
    public String getMethodName() {
        return "/playlist/order";
    }

    @Override
    public String toString() {
        return "NLSPOrderPlaylistRequest{" +
                "typeIds='" + typeIds + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public static class Builder{

        private List<String> programIds;
        private List<String> gameIds;
        private List<String> channelIds;
        /**
         * The name is kept apart from the id lists and does not count toward create's emptiness
         * check: a Builder with only a name still yields null.
         */
        private String name;

        public Builder addProgram(String programId){
            if(programIds == null)
                programIds = new ArrayList<>();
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

        public Builder setName(String name){
            this.name = name;
            return this;
        }

        public NLSPOrderPlaylistRequest create(){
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
            // For example, addProgram("5").addChannel("7").setName("Mix") produces the ids
            // "program-5" and "channel-7", joined, with name "Mix"; with no ids the name is
            // discarded and null is returned.
            if(ids.size() > 0)
                return new NLSPOrderPlaylistRequest(NLSUtil.join(ids), name);
            else
                return null;
        }

    }

}
