/*
 * Represents a program as a Video whose live state, cast provider and tracking params come from
 * ProgramUtil and NLVideoUtil. The replay flag is fixed at construction and decides the shape of
 * the publish-point request. A replay only gets the hr flag. Other playback adds the selected
 * camera for multi-camera programs, plus a start time and duration for live DVR or finished
 * programs. Every value returns null when no program was given.
 */
package com.garlavo.smartphone.ufc.android.assist.video;

import android.content.Context;

import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.app.core.dao.PublishPointDAO;
import com.garlavo.app.core.util.NLServiceDateUtil;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.smartphone.ufc.android.bean.Camera;
import com.garlavo.smartphone.ufc.android.util.NLVideoUtil;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;

import java.util.Date;

public class ProgramVideo extends Video {
    private final NLSProgram program;

    public ProgramVideo(Context context, NLSProgram program, boolean replay) {
        super(context);
        this.program = program;
        // setReplay is protected, so code outside the package and subclasses cannot change the
        // flag later.
        setReplay(replay);
    }

    @Override
    public String getTitle() {
        return program == null ? null : program.getName();
    }

    @Override
    public String getId() {
        return program == null ? null : program.getId();
    }

    @Override
    public boolean isLive() {
        return ProgramUtil.isLive(program);
    }

    public NLSProgram getProgram() {
        return program;
    }

    @Override
    public NLCastProvider getCastProvider() {
        return ProgramUtil.toProgramCastProvider(context, this);
    }

    @Override
    public NLTrackingMediaParams getTrackingParams() {
        // Tracking receives the same request shape that playback uses, including the replay or
        // camera settings.
        return NLVideoUtil.buildTrackingParams(program, getPublishPointRequest());
    }

    @Override
    public NLSPublishPointRequest getPublishPointRequest() {
        NLSPublishPointRequest publishPointRequest = program == null ? null :
                PublishPointDAO.createRequest(context, program);
        if (publishPointRequest == null) return null;
        // Replay requests skip the camera and time window entirely.
        if (isReplay()) {
            publishPointRequest.setHr(true);
        } else {
            if (ProgramUtil.isMultiCam(program)) {
                Camera camera = getCamera();
                // Camera 0 is sent when nothing was chosen through setCamera.
                publishPointRequest.setCamera(camera == null ? 0 : camera.getCamInt());
            }
            // The time window is set only for live DVR or finished programs; other programs go out
            // without it.
            if (ProgramUtil.isLiveDvr(program) || ProgramUtil.isFinished(program)) {
                Date start = NLServiceDateUtil.getBeginDate(program);
                Date end = NLServiceDateUtil.getEndDate(program);
                if (start != null) {
                    // start time and duration, both in milliseconds
                    publishPointRequest.setStartTime(start.getTime() + "");
                    // Without an end date only the start time is sent. Example: a program running
                    // two hours gives 7200000.
                    if (end != null) {
                        publishPointRequest.setDuration((end.getTime() - start.getTime()) + "");
                    }
                }
            }
        }
        return publishPointRequest;
    }
}
