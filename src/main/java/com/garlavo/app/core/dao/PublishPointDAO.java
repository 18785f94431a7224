/*
 * Static factories that turn a program into a VIDEO publish point request and a channel into a
 * CHANNEL one, both keyed by the item's id. The requests are only built here, not sent.
 */
package com.garlavo.app.core.dao;

import android.content.Context;

import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;

/**
 * Builds the publish point (stream address) requests of programs and channels.
 */
public class PublishPointDAO extends BaseDAO {

    public static NLSPublishPointRequest createRequest(Context context, NLSProgram program) {
        // The program must not be null, as its id is read directly.
        return new NLSPublishPointRequest(context, NLSPublishPointRequest.Type.VIDEO, program.getId());
    }

    public static NLSPublishPointRequest createRequest(Context context, NLSChannel channel) {
        return new NLSPublishPointRequest(context, NLSPublishPointRequest.Type.CHANNEL, channel.getId());
    }
}
