/*
 * showVideos and appendVideos both pass a hasNext flag with their list, while showVideosLoading
 * and setVideosLoadingMore each take a loading flag.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.services.bean.NLSProgram;

import java.util.List;

public interface VideosView extends BasePassiveView {

    void showVideos(List<NLSProgram> videos, boolean hasNext);

    void showVideosLoading(boolean more);

    void appendVideos(List<NLSProgram> videos, boolean hasNext);

    void setVideosLoadingMore(boolean loadingMore);
}
