/*
 * Two callbacks for related videos: a plain click, and a click that also passes the
 * InlineVideoHolder of the clicked inline view.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.listener;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoRecyclerViewLayout;

public interface RelatedVideoListener {
    void onRelatedVideoClick(final NLSProgram relatedVideo);

    void onRelatedVideoViewClick(final NLSProgram relatedVideo, final InlineVideoRecyclerViewLayout.InlineVideoHolder holder);
}
