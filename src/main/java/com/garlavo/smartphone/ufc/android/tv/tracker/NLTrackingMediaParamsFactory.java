/*
 * Builds tracking media parameters from a content model. Only a ProgramModel is turned into game
 * parameters; any other object, including null, yields null.
 */
package com.garlavo.smartphone.ufc.android.tv.tracker;

import com.garlavo.android.tracking.core.param.media.NLTrackingMediaGameParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;

import org.json.JSONObject;

public class NLTrackingMediaParamsFactory {
    public static NLTrackingMediaParams newInstance(Object model, boolean isLive, JSONObject json) {
        if (model instanceof ProgramModel) {
            return makeGameParams((ProgramModel) model, isLive, json);
        }


        return null;
    }

    private static NLTrackingMediaGameParams makeGameParams(
            ProgramModel program, boolean isLive, JSONObject json) {
        NLTrackingMediaGameParams params = new NLTrackingMediaGameParams();

        // The numeric id is turned into a string by concatenation, so id 42 becomes "42"; programs
        // are always flagged as games.
        params.setId(program.getId() + "")
              .setName(program.getSeoName())
              .setGameStartDate(program.getReleaseDate())
              .setIsGame(true)
              .setPublishPoint(json);

        // Adds the current user's name under the extra key "userId".
        params.put("userId", APIManager.getDefault().getUserName());
        return params;
    }
}
