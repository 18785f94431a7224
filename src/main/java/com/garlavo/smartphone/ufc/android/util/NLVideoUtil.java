package com.garlavo.smartphone.ufc.android.util;

import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaProgramParams;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;

public class NLVideoUtil {

    /**
     * Returns null for a null program, and the request may be null. Status is set only for live
     * programs; otherwise the params default is left in place.
     */
    public static NLTrackingMediaProgramParams buildTrackingParams(NLSProgram program, NLSPublishPointRequest request) {
        if (program == null) return null;

        NLTrackingMediaProgramParams param = new NLTrackingMediaProgramParams();
        param.setProgramId(program.getId()).setProgramName(program.getName())
                .setBeginDateTime(program.getBeginDateTime())
                .setReleaseDate(program.getReleaseDate())
                .setPublishPointParams(request != null ? request.toJSONObject() : null);
        if (CoreProgramUtil.isLive(program)) {
            param.setStatus(NLTrackingMediaParams.STATUS.LIVE);
        }
        return param;
    }
}
