/*
 * Builds the params of a page view. Each constructor chains down to the one-name form, which sets
 * the PAGE track type and the page name; the others then add the action and the page id. The
 * setters add optional fields.
 */
package com.garlavo.android.tracking.core.param.event;

import com.garlavo.android.tracking.core.CONST;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

/**
 * A page view: the page name, and the action (START when it shows, STOP when it goes).
 */
public class NLTrackingPageParams extends NLTrackingBasicParams {

    public NLTrackingPageParams(String pageName) {
        put(CONST.Key.TRACK_TYPE, CONST.TrackType.PAGE);
        put(CONST.Key.PAGE_NAME, pageName);
    }

    /**
     * The action comes first here, but the three-argument form takes the page name first.
     */
    public NLTrackingPageParams(String action, String pageName) {
        this(pageName);
        put(CONST.Key.TRACK_ACTION, action);
    }

    public NLTrackingPageParams(String pageName, String action, String pageId) {
        // The arguments are swapped to fit the two-argument form. A null pageId removes the key.
        this(action, pageName);
        put(CONST.Key.PAGE_ID, pageId);
    }

    /**
     * Copies every key of the other params, track type included, so it needs no puts of its own.
     */
    public NLTrackingPageParams(NLTrackingPageParams other) {
        super(other);
    }

    public NLTrackingPageParams setPageType(String pageType) {
        put(CONST.Key.PAGE_TYPE, pageType);
        return this;
    }

    public NLTrackingPageParams setSubPageName(String subPageName) {
        put(CONST.Key.SUB_PAGE_NAME, subPageName);
        return this;
    }
}
