/*
 * Adds a program's fields to the media params. The id and name are stored twice: under the program
 * keys and under the generic id and name keys.
 */
package com.garlavo.android.tracking.core.param.media;

import org.json.JSONObject;

/**
 * Media params of a program (a video of the library or an event).
 */
public class NLTrackingMediaProgramParams extends NLTrackingMediaParams<NLTrackingMediaProgramParams> {

    /**
     * Writes programId, then id through setId, so both keys get the same value. A null removes
     * both keys.
     */
    public NLTrackingMediaProgramParams setProgramId(String programId) {
        put("programId", programId);
        return setId(programId);
    }

    public NLTrackingMediaProgramParams setProgramName(String programName) {
        put("programName", programName);
        return setName(programName);
    }

    public NLTrackingMediaProgramParams setBeginDateTime(String beginDateTime) {
        put("beginDateTime", beginDateTime);
        return this;
    }

    public NLTrackingMediaProgramParams setReleaseDate(String releaseDate) {
        put("releaseDate", releaseDate);
        return this;
    }

    /**
     * Stores the object's JSON text under publishPoint.
     */
    public NLTrackingMediaProgramParams setPublishPointParams(JSONObject publishPointParams) {
        return setPublishPoint(publishPointParams);
    }
}
