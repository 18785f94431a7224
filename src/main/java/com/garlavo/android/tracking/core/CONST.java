package com.garlavo.android.tracking.core;

/**
 * Names shared by the tracking parameters and the trackers.
 */
public final class CONST {

    /** The parameter keys every tracker understands; apps extend it with their own keys. */
    public static class Key {
        public static final String TRACK_TYPE = "_trackType";
        public static final String TRACK_ACTION = "_trackAction";
        public static final String PAGE_NAME = "pageName";
        public static final String SUB_PAGE_NAME = "subPageName";
        public static final String PAGE_TYPE = "pageType";
        public static final String PAGE_ID = "pageId";
        public static final String EVENT_NAME = "eventName";
    }

    /** Values of {@link Key#TRACK_TYPE}. */
    public static final class TrackType {
        public static final String PAGE = "PAGE";
        public static final String EVENT = "EVENT";
        public static final String MEDIA = "MEDIA";
    }

    private CONST() {
    }
}
