package com.garlavo.media.control;

/**
 * Ads played around a request's content. The media manager asks it to load for a request (with
 * the content's duration once prepared) and holds the content back while it reports an ad.
 */
public interface MediaAdvertisement {

    /** Looks up ads before the content opens; null only refreshes the state. */
    void load(MediaRequest request);

    /** Looks up ads once the content is prepared; duration is -1 for live content. */
    void loadWithDuration(MediaRequest request, long duration);

    void pause();

    void resume();

    /** Ends the current ad. */
    void close();

    void release();

    void setCallback(Callback callback);

    /** One ad break. */
    interface Ad {
        void load(MediaRequest request);

        void loadWithDuration(MediaRequest request, long duration);

        void close();
    }

    interface Callback {
        void onAdClicked(MediaAdvertisement advertisement, Ad ad, String url);

        void onAdPrepared(MediaAdvertisement advertisement, boolean pause);

        void onAdFinished(MediaAdvertisement advertisement);

        void onAdError(MediaAdvertisement advertisement, MediaError error);
    }
}
