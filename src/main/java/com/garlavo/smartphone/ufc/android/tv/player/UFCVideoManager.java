/*
 * Assembles media requests for playing a program. createGameMediaRequest marks the request as live
 * (2) or on demand (1), stores the program model as its payload object and attaches the
 * publish-point request.
 */
package com.garlavo.smartphone.ufc.android.tv.player;

import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;

public class UFCVideoManager {

    private static UFCVideoManager mManager;

    public static UFCVideoManager getDefault() {

        return mManager == null ? new UFCVideoManager() : mManager;

    }

    public UFCMediaRequest createGameMediaRequest(ProgramModel item, UFCPublishPointRequest request, boolean isLive) {

        UFCMediaRequest mediaRequest = new UFCMediaRequest();
        // data source type: 2 for live, 1 for on demand
        if (isLive)
            mediaRequest.setDataSourceType(2);
        else
            mediaRequest.setDataSourceType(1);

        // On the result, getObject returns this ProgramModel and getPublishPoint returns request,
        // or null when request is null.
        mediaRequest.setObject(item);
        mediaRequest.setPublishPoint(request);
        return mediaRequest;
    }

}
